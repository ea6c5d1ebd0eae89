/*
 * Base for renderers that draw a Permutation into a square Bitmap; its constructor prepares two
 * Paints that subclasses reuse, a solid background fill and an anti-aliased border stroke.
 */
package se.brasadex.algorithms.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.model.Permutation;

public abstract class CubeRenderer {

    public CubeRenderer(Context context) {
        Resources resources = context.getResources();
        background.setStyle(Style.FILL);
        background.setColor(resources.getColor(R.color.generated_cube_background));

        stroke.setStyle(Style.STROKE);
        stroke.setColor(resources.getColor(R.color.generated_cube_border));
        stroke.setAntiAlias(true);
    }
    public abstract Bitmap render(Context context, Permutation perm, int size);

    /**
     * Field initialisers run before the constructor body, so both Paints already exist when the
     * constructor configures them.
     */
    protected final Paint background = new Paint();
    protected final Paint stroke = new Paint();
}
