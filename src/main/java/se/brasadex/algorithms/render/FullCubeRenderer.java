/*
 * Draws a perspective view of three faces of a cube as 27 filled, outlined quadrilaterals. The
 * first render projects a 4x4 grid of corner points per face through a Transformator3d camera into
 * unit space and caches one Path per sticker; later calls reuse those paths and only scale the
 * canvas to the requested size. Colours follow path order from the permutation's face indices via
 * a seven-entry table, or are random without a config.
 */
package se.brasadex.algorithms.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.model.Permutation;

public class FullCubeRenderer extends CubeRenderer {
	public FullCubeRenderer(Context context) {
		super(context);
        Resources resources = context.getResources();
		// OR-ing in 0xff000000 makes each colour fully opaque; the index is the face value read in
		// render.
		colors[0] = 0xff000000 | resources.getColor(R.color.f2l_any);
		colors[1] = 0xff000000 | resources.getColor(R.color.f2l_front);
		colors[2] = 0xff000000 | resources.getColor(R.color.f2l_right);
		colors[3] = 0xff000000 | resources.getColor(R.color.f2l_top);
		colors[4] = 0xff000000 | resources.getColor(R.color.f2l_bottom);
		colors[5] = 0xff000000 | resources.getColor(R.color.f2l_left);
		colors[6] = 0xff000000 | resources.getColor(R.color.f2l_back);
	}

	@Override
	public Bitmap render(Context context, Permutation perm, int size) {
		if (paths.isEmpty()) {
			createPaths(size);
		}

		// The canvas is scaled by size below, so 2/size gives a two-pixel border.
		stroke.setStrokeWidth(2.0F / size);

		Paint fill = new Paint();

		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Drawn before scaling, while the clip bounds are still in pixels and cover the whole
		// bitmap.
		c.drawRect(c.getClipBounds(), background);
		c.scale(size, size);

		if (perm != null && perm.config != null) {
			// faces() must yield at least 27 values, one per path, each from 0 to 6.
			Iterator<Integer> it = perm.config.faces().iterator();
			for (Path path : paths) {
				fill.setColor(colors[it.next()]);
				c.drawPath(path, fill);
				c.drawPath(path, stroke);
			}
		} else {
			Random rand = new Random();
			for (Path path : paths) {
				fill.setColor(0xff000000 | rand.nextInt(0xffffff));
				c.drawPath(path, fill);
				c.drawPath(path, stroke);
			}
		}

		return b;
	}

	private void createPaths(float size) {
		Transformator3d transformator = new Transformator3d();
		transformator.size(1.0F);
		transformator.target(new float[] {
				0F, -0.25F, -0.1F });
		transformator.position(new float[] {
				2.3F, 2.1F, 1.7F });
		transformator.prepare();

		float[][] screen = new float[48][];
		float[][] coordinates = generateCoordinates();

		transformator.transform(coordinates, screen);

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Grid point c, its neighbour c+1, and c+5, c+4 on the next row bound one sticker;
				// columns run right to left, e.g. i=0, j=0 gives c=2 and corners 2, 3, 7, 6.
				int c = 2 - j + i * 4;
				Path path = new Path();
				path.moveTo(screen[c][0], screen[c][1]);
				path.lineTo(screen[c + 1][0], screen[c + 1][1]);
				path.lineTo(screen[c + 5][0], screen[c + 5][1]);
				path.lineTo(screen[c + 4][0], screen[c + 4][1]);
				path.close();
				paths.add(path);
			}
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Second face starts at point 16, with i choosing the column, descending, and j
				// the row.
				int c = 2 - i + 16 + j * 4;
				Path path = new Path();
				path.moveTo(screen[c][0], screen[c][1]);
				path.lineTo(screen[c + 1][0], screen[c + 1][1]);
				path.lineTo(screen[c + 5][0], screen[c + 5][1]);
				path.lineTo(screen[c + 4][0], screen[c + 4][1]);
				path.close();
				paths.add(path);
			}
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Third face starts at point 32 and takes rows from the far end via 2 - i.
				int c = 2 - j + 32 + (2 - i) * 4;
				Path path = new Path();
				path.moveTo(screen[c][0], screen[c][1]);
				path.lineTo(screen[c + 1][0], screen[c + 1][1]);
				path.lineTo(screen[c + 5][0], screen[c + 5][1]);
				path.lineTo(screen[c + 4][0], screen[c + 4][1]);
				path.close();
				paths.add(path);
			}
		}
	}

	private float[][] generateCoordinates() {
		float[][] coordinates = new float[48][];
		int n = 0;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 4; i++, n++) {
				// n = 4j + i; (i - 1.5) * 2/3 maps 0..3 to -1, -1/3, 1/3, 1, so the faces lie on y
				// = 1, x = 1 and z = 1 of a side-2 cube around the origin.
				coordinates[n + 0] = new float[] {
						(i - 1.5F) * (2F / 3), 1, (j - 1.5F) * (2F / 3) };
				coordinates[n + 16] = new float[] {
						1, (i - 1.5F) * (2F / 3), (j - 1.5F) * (2F / 3) };
				coordinates[n + 32] = new float[] {
						(i - 1.5F) * (2F / 3), (j - 1.5F) * (2F / 3), 1 };
			}
		}
		return coordinates;
	}

	private List<Path> paths = new ArrayList<Path>(48);
	private int[] colors = new int[7];
}
