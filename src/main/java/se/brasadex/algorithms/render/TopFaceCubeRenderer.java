/*
 * Draws the top face of a cube as a 3x3 tile grid ringed by thin strips for the neighbouring side
 * stickers, then overlays arrows between tiles. The 21 rectangles and the arrowhead Path are built
 * once in unit coordinates and reused, and the canvas is scaled to the requested size. Tile
 * colours follow area order from the permutation's face indices through a two-entry OLL or PLL
 * table picked by its type; each arrow is an index pair into the same list.
 */
package se.brasadex.algorithms.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.model.PermutationType;

public class TopFaceCubeRenderer extends CubeRenderer {

    public TopFaceCubeRenderer(Context context) {
        super(context);
        Resources resources = context.getResources();
        pll[0] = 0xff000000 | resources.getColor(R.color.pll_side);
        pll[1] = 0xff000000 | resources.getColor(R.color.pll_top);

        cornerColor = 0xff000000 | resources.getColor(R.color.pll_arrow_corner);
        edgeColor = 0xff000000 | resources.getColor(R.color.pll_arrow_edge);

        oll[0] = 0xff000000 | resources.getColor(R.color.oll_any);
        oll[1] = 0xff000000 | resources.getColor(R.color.oll_active);
    }

    @Override
    public Bitmap render(Context context, Permutation perm, int size) {
        if (areas.isEmpty()) {
            generateAreas();

            // The tip sits at the origin with the barbs trailing back along -x.
            arrowHead.moveTo(0, 0);
            arrowHead.lineTo(-0.04F, 0.02F);
            arrowHead.quadTo(-0.035F, 0, -0.04F, -0.02F);
            arrowHead.close();
        }

        Paint fill = new Paint();

        Paint arrow = new Paint();
        arrow.setStyle(Style.FILL_AND_STROKE);
        arrow.setStrokeWidth(2.0F / size);
        arrow.setAntiAlias(true);

        stroke.setStrokeWidth(4.0F / size);

        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawRect(c.getClipBounds(), background);
        c.scale(size, size);

        if (perm != null && perm.config != null) {
            // faces() must yield at least 21 values, each 0 or 1, to index oll or pll.
            Iterator<Integer> it = perm.config.faces().iterator();
            for (RectF r : areas) {
                int t = it.next();
                if (perm.type == PermutationType.OLL) {
                    fill.setColor(oll[t]);
                } else {
                    fill.setColor(pll[t]);
                }
                c.drawRect(r, fill);
                c.drawRect(r, stroke);
            }

            for (Pair<Integer, Integer> arrowKey : perm.config.arrows()) {
                arrow.setColor(isCorner(arrowKey.first) ? cornerColor : edgeColor);
                draw(c, arrow, arrowKey.first, arrowKey.second);
            }
        } else {
            // Generate a random color for each tile.
            Random rand = new Random();
            for (RectF r : areas) {
                fill.setColor(0xff000000 | rand.nextInt(0xffffff));
                c.drawRect(r, fill);
                c.drawRect(r, stroke);
            }

            // Draw some sample arrows.
            draw(c, arrow, 3, 7);
            draw(c, arrow, 7, 5);
            draw(c, arrow, 5, 3);
        }

        return b;
    }

    /**
     * Even indices count as corners; in the grid that is 0, 2, 6, 8 and the centre 4.
     */
    private boolean isCorner(int n) {
        return (n & 1) == 0;
    }

    private void draw(Canvas c, Paint p, int n, int k) {
        RectF n_area = areas.get(n);
        RectF k_area = areas.get(k);

        float n_x = n_area.centerX();
        float n_y = n_area.centerY();
        float k_x = k_area.centerX();
        float k_y = k_area.centerY();

        // Degrees, from the unshifted centres; the shifts below move both ends together or along
        // the line, so the direction holds.
        float rotation = (float) (Math.atan2(k_y - n_y, k_x - n_x) * 180 / Math.PI);

        // For corner-to-corner arrows.
        if (isCorner(n)) {
            // A corner arrow along a column moves 0.03 toward the nearer outer edge, e.g. 0 to 6
            // at x = 0.25 is drawn at x = 0.22; diagonal ones stay put.
            if (n_x == k_x) {
                if (n_x < 0.5F) {
                    n_x -= 0.03F;
                    k_x -= 0.03F;
                }
                else {
                    n_x += 0.03F;
                    k_x += 0.03F;
                }
            } else if (n_y == k_y) {
                if (n_y < 0.5F) {
                    n_y -= 0.03F;
                    k_y -= 0.03F;
                } else {
                    n_y += 0.03F;
                    k_y += 0.03F;
                }
            }
        }
        // For between-corner arrows.
        else {
            float nx = k_x - n_x;
            float ny = k_y - n_y;
            // Both ends are pulled inward by stride along the unit direction; e.g. 3 to 7, from
            // (0.25, 0.5) to (0.5, 0.75), is diagonal, so it is drawn from about (0.285, 0.535) to
            // (0.465, 0.715).
            float inv = (float) (1 / Math.sqrt(nx * nx + ny * ny));
            nx *= inv;
            ny *= inv;

            float stride = n_x != k_x && n_y != k_y ? 0.05F : 0.02F;

            n_x += nx * stride;
            n_y += ny * stride;
            k_x -= nx * stride;
            k_y -= ny * stride;
        }

        c.drawLine(n_x, n_y, k_x, k_y, p);

        Matrix backup = c.getMatrix();
        Matrix mat = c.getMatrix();

        // Pre-concatenation applies the translate first: each arrowhead point moves to the line
        // end and is rotated about it, so the tip faces along the arrow.
        mat.preRotate(rotation, k_x, k_y);
        mat.preTranslate(k_x, k_y);

        c.setMatrix(mat);
        c.drawPath(arrowHead, p);

        c.setMatrix(backup);
    }

    /**
     * Generates the tile arrangement of the top face of a 3x3 cube for
     * drawing algorithms, with tile areas between 0.0 and 1.0.
     */
    private void generateAreas() {
        // Center tiles
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // Centre tiles span 0.125 to 0.875 in steps of 0.25 and are added row by row, so
                // index = 3y + x.
                float sx = 0.125F + x * 0.25F;
                float sy = 0.125F + y * 0.25F;
                areas.add(new RectF(sx, sy, sx + 0.25F, sy + 0.25F));
            }
        }

        // Top side tiles
        for (int x = 0; x < 3; x++) {
            float sx = 0.125F + x * 0.25F;
            // Strips are 0.1 thick: top takes 9 to 11, then left and right alternate per row (12,
            // 14, 16 left; 13, 15, 17 right), then bottom 18 to 20.
            areas.add(new RectF(sx, 0, sx + 0.25F, 0.1F));
        }

        // Side side tiles
        for (int y = 0; y < 3; y++) {
            float sy = 0.125F + y * 0.25F;
            areas.add(new RectF(0, sy, 0.1F, sy+0.25F));
            areas.add(new RectF(0.9F, sy, 1F, sy+0.25F));
        }

        // Bottom side tiles
        for (int x = 0; x < 3; x++) {
            float sx = 0.125F + x * 0.25F;
            areas.add(new RectF(sx, 0.9F, sx + 0.25F, 1.0F));
        }
    }

    private final List<RectF> areas = new ArrayList<RectF>(21);
    private final Path arrowHead = new Path();
    private final int[] pll = new int[2];
    private final int[] oll = new int[2];
    private final int cornerColor;
    private final int edgeColor;
}
