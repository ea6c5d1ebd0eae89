package se.brasadex.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.view.RotatableImageView;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every resource the app defines has the id that common.R gives it. */
    @Test
    public void everyDefinedResourceKeepsItsIdFromR() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int defined = 0;
        // Walks every nested class of R and every field in each.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Names are looked up under se.brasadex.cube, not this test's package. An id of 0
                // means not defined, and the field is skipped and not counted.
                int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "se.brasadex.cube");
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                    // Also checks the reverse lookup from the id back to the name.
                    assertEquals(field.getName(), resources.getResourceEntryName(id));
                    defined++;
                }
            }
        }
        // The floor keeps the test from passing when almost no lookup succeeds, as with a wrong
        // package name.
        assertTrue("only " + defined + " resources found", defined >= 150);
    }

    @Test
    public void eachActivityOpensWithItsLayout() {
        Driver.behindCopyCheck();
        assertNotNull(Driver.open(PermutationGridActivity.class).findViewById(R.id.pager));
        // The case screens need an intent naming case 1.
        Activity view = Driver.open(PermutationViewActivity.class, Driver.caseIntent(PermutationViewActivity.class, 1));
        assertTrue(view.findViewById(R.id.image) instanceof RotatableImageView);
        assertNotNull(Driver.open(AlgorithmListActivity.class, Driver.caseIntent(AlgorithmListActivity.class, 1)).findViewById(R.id.builtin));
        assertNotNull(Driver.open(AddEditActivity.class, Driver.caseIntent(AddEditActivity.class, 1)).findViewById(R.id.turn_big_r));
        assertNotNull(Driver.open(NotationActivity.class).findViewById(R.id.grid));
        assertNotNull(Driver.open(PreferenceActivity.class).findPreference("format.notation"));
        assertNotNull(Driver.open(AboutActivity.class).findViewById(R.id.version));
    }
}
