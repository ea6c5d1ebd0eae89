package se.brasadex.algorithms.format;

import se.brasadex.algorithms.model.CubeDirection;
import se.brasadex.algorithms.model.CubeSide;
import se.brasadex.algorithms.model.Move;

/**
 * Implementation of an {@link NotationFormatter} that implements the notation standard for cubes described by the
 * WCA.
 */
public class WCANotationFormatter implements NotationFormatter {

    @Override
    public String convert(Move move) {
        // Side text comes first and the direction suffix is appended, so a counter clockwise right
        // turn becomes "R'" and a double top turn becomes "U2".
        return new StringBuilder().append(convert(move.side)).append(convert(move.direction)).toString();
    }

    /**
     * Returns the text representation of this direction
     * 
     * @param direction The direction of the turn
     * @return The text representation
     */
    private String convert(CubeDirection direction) {
        // Clockwise falls through to the default and produces no suffix, which is why a plain "R"
        // means a clockwise turn.
        switch (direction) {
        case Double:
            return "2";

        case CounterClockwise:
            return "'";

        default:
            return "";
        }
    }

    /**
     * Returns the text representation of this side
     * 
     * @param cubeSide The side of the turn
     * @return The text representation
     */
    private String convert(CubeSide cubeSide) {
        // A side without a case here yields an empty string, so the move would render as a bare
        // direction suffix or as nothing at all.
        switch (cubeSide) {
        case AxisX:
            return "x";

        case AxisY:
            return "y";

        case AxisZ:
            return "z";

        case Back:
            return "B";

        case Bottom:
            return "D";

        case Equator:
            return "E";

        case Front:
            return "F";

        // Inside sides take the "w" suffix for a wide turn, so the text stays distinct from the
        // single face letter.
        case InsideBack:
            return "Bw";

        case InsideBottom:
            return "Dw";

        case InsideFront:
            return "Fw";

        case InsideLeft:
            return "Lw";

        case InsideRight:
            return "Rw";

        case InsideTop:
            return "Uw";

        case Left:
            return "L";

        case Middle:
            return "M";

        case Right:
            return "R";

        case Standing:
            return "S";

        case Top:
            return "U";

        default:
            return "";
        }
    }
}
