/*
 * Writes a move in Singmaster style as the side's letter followed by a direction suffix: nothing
 * for clockwise, an apostrophe for counter-clockwise and 2 for a double. So Right
 * counter-clockwise gives R' and Top double gives U2. Outer faces use capitals, inner layers
 * lowercase, whole-cube axes x, y and z, and slices M, E and S.
 */
package se.brasadex.algorithms.format;

import se.brasadex.algorithms.model.CubeDirection;
import se.brasadex.algorithms.model.CubeSide;
import se.brasadex.algorithms.model.Move;

public class SingmasterNotationFormatter implements NotationFormatter {

	@Override
	public String convert(final Move m) {
		final StringBuilder builder = new StringBuilder();
		builder.append(convert(m.side)).append(convert(m.direction));
		return builder.toString();
	}

	private String convert(final CubeDirection dir) {
		switch (dir) {
		case Double:
			return "2";
		case CounterClockwise:
			return "'";
		case Clockwise:
		default:
			return "";
		}
	}

	private String convert(final CubeSide side) {
		switch (side) {
		case Left:
			return "L";
		case Right:
			return "R";
		case Top:
			return "U";
		case Bottom:
			return "D";
		case Front:
			return "F";
		case Back:
			return "B";

		case InsideLeft:
			return "l";
		case InsideRight:
			return "r";
		case InsideTop:
			return "u";
		case InsideBottom:
			return "d";
		case InsideFront:
			return "f";
		case InsideBack:
			return "b";

		case AxisX:
			return "x";
		case AxisY:
			return "y";
		case AxisZ:
			return "z";

		case Middle:
			return "M";
		case Equator:
			return "E";
		case Standing:
			return "S";
		}

		// Reached only for a side not listed above, which then renders as its direction suffix
		// alone.
		return "";
	}
}
