package se.brasadex.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.format.RotationHelper;
import se.brasadex.algorithms.model.CubeDirection;
import se.brasadex.algorithms.model.Move;

/**
 * The rules the algorithm text rests on: parsing moves, formatting them and turning them with the
 * cube.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Spanned format(String moves) {
        TextView view = new TextView(context);
        new AlgorithmFormatter(context).update(view, Move.fromString(moves));
        return (Spanned) view.getText();
    }

    private void set(String key, Object value) {
        // commit writes synchronously, so the next format call sees the value. Only booleans and
        // strings are used here.
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, (String) value).commit();
        }
    }

    /** The text each span of the type covers. */
    private static List<String> spans(Spanned text, Class<?> type) {
        List<String> covered = new ArrayList<String>();
        for (Object span : text.getSpans(0, text.length(), type)) {
            covered.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return covered;
    }

    @Test
    public void movesParseDoublesEitherWayAndBothApostrophes() {
        List<Move> moves = Move.fromString("R2'U'2F\u2019x");
        assertEquals("R2U2F'x", Move.toString(moves));
        assertEquals(CubeDirection.Double, moves.get(0).direction);
        assertEquals(CubeDirection.CounterClockwise, moves.get(2).direction);
        assertThrows(RuntimeException.class, () -> Move.fromString("RQ"));
        // Unknown letters and spaces are both rejected.
        assertThrows(RuntimeException.class, () -> Move.fromString("R U"));
    }

    @Test
    public void triggersAreBracketedAndCounterClockwiseTurnsColoured() {
        Spanned text = format("FRUR'U'F'");
        // RUR'U' inside FRUR'U'F' is bracketed as a trigger; the outer F and F' are not.
        assertEquals("F(RUR'U')F'", text.toString());
        int reverse = context.getResources().getColor(R.color.algorithm_reverse);
        List<String> coloured = new ArrayList<String>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == reverse) {
                coloured.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            }
        }
        // Only the counter-clockwise turns get the reverse colour, in text order.
        assertEquals(List.of("R'", "U'", "F'"), coloured);

        set("format.trigger", false);
        set("format.ccw-color", false);
        text = format("FRUR'U'F'");
        assertEquals("FRUR'U'F'", text.toString());
        // With colouring off, exactly one foreground span remains.
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void doublesAreRaisedLoweredOrLeftOnTheLine() {
        assertEquals(List.of("2"), spans(format("RU2"), SuperscriptSpan.class));
        set("format.notation", "WCA");
        // Under WCA a wide double is written Rw2, and only the 2 is raised.
        assertEquals(List.of("2"), spans(format("r2"), SuperscriptSpan.class));
        set("format.double", "Subscript");
        assertEquals(List.of("2"), spans(format("RU2"), SubscriptSpan.class));
        // Switching to subscript drops the superscript entirely.
        assertEquals(List.of(), spans(format("RU2"), SuperscriptSpan.class));
        set("format.double", "Baseline");
        Spanned text = format("RU2");
        // Baseline leaves the 2 with neither span.
        assertEquals(0, text.getSpans(0, text.length(), SubscriptSpan.class).length + text.getSpans(0, text.length(), SuperscriptSpan.class).length);
    }

    @Test
    public void wcaWritesWideTurnsWithW() {
        assertEquals("rUr'", format("rUr'").toString());
        set("format.notation", "WCA");
        assertEquals("RwURw'", format("rUr'").toString());
    }

    @Test
    public void rotationTurnsFacesSlicesAndAxesInQuarterTurnsModuloFour() {
        List<Move> moves = Move.fromString("RUFMSxz'");
        // A quarter turn maps R to F, U to U, F to L, M to S', S to M, x to z and z' to x.
        assertEquals("FULS'Mzx", Move.toString(RotationHelper.rotate(moves, 1)));
        assertEquals("LUBM'S'x'z", Move.toString(RotationHelper.rotate(moves, 2)));
        // Turns are taken modulo four, so 5 acts as 1.
        assertEquals(Move.toString(RotationHelper.rotate(moves, 1)), Move.toString(RotationHelper.rotate(moves, 5)));
        // A whole turn returns the same list object, not a copy.
        assertSame(moves, RotationHelper.rotate(moves, 4));
    }
}
