/*
 * Re-expresses a move list after whole-cube quarter turns, stepping each move's side once per
 * turn. It maps the four side faces, their inner layers, the x and z axes and the M and S slices.
 * Direction is inverted on the steps that require it.
 */
package se.brasadex.algorithms.format;

import java.util.LinkedList;
import java.util.List;

import se.brasadex.algorithms.model.CubeDirection;
import se.brasadex.algorithms.model.CubeSide;
import se.brasadex.algorithms.model.Move;

public class RotationHelper {

	public static List<Move> rotate(final List<Move> moves, int offset) {
		// Java's remainder keeps the sign, so offset 5 becomes 1 and -1 stays -1. A negative
		// remainder makes no steps, so the moves come back copied unchanged. Zero returns the same
		// list object.
		offset %= 4;
		if (offset == 0)
			return moves;

		final List<Move> result = new LinkedList<Move>();
		for (final Move move : moves)
			result.add(rotate(move, offset));

		return result;
	}

	private static Move rotate(Move move, final int offset) {
		CubeSide side = move.side;
		CubeDirection dir = move.direction;

		// Rotate one quarter turn per step
		for (int i = 0; i < offset; ++i)
			switch (side) {
			case Front:
				side = CubeSide.Left;
				break;
			case Back:
				side = CubeSide.Right;
				break;
			case Left:
				side = CubeSide.Back;
				break;
			case Right:
				side = CubeSide.Front;
				break;

			case InsideFront:
				side = CubeSide.InsideLeft;
				break;
			case InsideBack:
				side = CubeSide.InsideRight;
				break;
			case InsideLeft:
				side = CubeSide.InsideBack;
				break;
			case InsideRight:
				side = CubeSide.InsideFront;
				break;

			case AxisX:
				side = CubeSide.AxisZ;
				break;
			case AxisZ:
				side = CubeSide.AxisX;
				dir = dir.invert();
				break;

			case Middle:
				side = CubeSide.Standing;
				dir = dir.invert();
				break;
			case Standing:
				side = CubeSide.Middle;
				break;
			default:
				break;
			}

		return new Move(side, dir);
	}
}
