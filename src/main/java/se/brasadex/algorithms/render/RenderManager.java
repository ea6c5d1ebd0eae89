/*
 * Maps a PermutationType to one of two renderers built once in the constructor: F2L gets the
 * full-cube view, PLL and OLL share the top-face view, and any other type throws.
 */
package se.brasadex.algorithms.render;

import android.content.Context;

import se.brasadex.algorithms.model.PermutationType;

public class RenderManager {
	public RenderManager(Context context) {
		ocllRenderer = new TopFaceCubeRenderer(context);
		f2lRenderer = new FullCubeRenderer(context);
	}

	public CubeRenderer getRenderer(PermutationType type) {
		switch (type) {
		case F2L:
			return f2lRenderer;
		case PLL:
			return ocllRenderer;
		case OLL:
			return ocllRenderer;
		}

		throw new RuntimeException("No CubeRenderer found for type " + type);
	}

	private CubeRenderer ocllRenderer;
	private CubeRenderer f2lRenderer;
}
