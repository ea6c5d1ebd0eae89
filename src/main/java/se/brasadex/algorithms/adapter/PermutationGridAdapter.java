/*
 * Cursor-backed grid adapter that turns each row into a Permutation through DataHelper and renders
 * it with the renderer chosen for its type. The image is shown turned by whole quarter turns
 * through one of four matrices built in the constructor. FLAG_REGISTER_CONTENT_OBSERVER lets the
 * adapter react to changes in the cursor's content.
 */
package se.brasadex.algorithms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.DataHelper;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.render.CubeRenderer;
import se.brasadex.algorithms.render.RenderManager;

public class PermutationGridAdapter extends CursorAdapter {

    private final RenderManager renderManager;
    /**
     * Index i rotates by i*90 degrees about the image centre. For an imageSize of 100 px the pivot
     * is (50, 50), so the turned image still fills the same square.
     */
    private Matrix[] matrices = new Matrix[4];
    private int imageSize;

    public PermutationGridAdapter(Context context, RenderManager renderManager, Cursor cursor) {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        this.renderManager = renderManager;

        imageSize = context.getResources().getDimensionPixelSize(R.dimen.permutation_image_size);

        for (int i = 0; i < 4; i++) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(i * 90, imageSize / 2f, imageSize / 2f);
            matrices[i] = matrix;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new bitmap is rendered on every bind.
        final Permutation permutation = DataHelper.permutation(cursor);
        final CubeRenderer renderer = renderManager.getRenderer(permutation.type);

        final Bitmap image = renderer.render(context, permutation, imageSize);

        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageBitmap(image);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The rotation is reduced modulo 4 to pick a matrix, so a rotation of 5 uses index 1, a
        // 90-degree turn.
        imageView.setImageMatrix(matrices[permutation.rotation % 4]);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflated without a parent and left empty; bindView fills in the image afterwards.
        return LayoutInflater.from(context).inflate(R.layout.grid_item, null);
    }
}
