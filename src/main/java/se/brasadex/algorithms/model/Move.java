/*
 * Represents one turn as a face plus a direction, and converts move sequences between notation
 * strings such as "RU'F2" and lists of Move.
 */
package se.brasadex.algorithms.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Move {
    public final CubeSide side;
    public final CubeDirection direction;

    public Move(CubeSide side, CubeDirection direction) {
        this.side = side;
        this.direction = direction;
    }

    public Move invert() {
        // Keeps the same face with the direction inverted, so a double turn stays double.
        return new Move(side, direction.invert());
    }

	public boolean equals(Move o) {
		return side.equals(o.side) && direction.equals(o.direction);
	}

	public String toString() {
        return side.notation + direction.notation;
    }

    public static List<Move> fromString(String string) {
        Map<Character, CubeSide> notationMap = CubeSide.notationMap();
        // Treat 2' and '2 as a plain double turn
        String moves = string.replace("2'", "2").replace("'2", "2");

        List<Move> result = new LinkedList<Move>();

        // The index advances inside the body: once for the face letter, and once more only when a
        // suffix is consumed.
        for (int i = 0, len = moves.length(); i < len;) {
            CubeSide side = notationMap.get(moves.charAt(i++));

            if (side == null) {
                // Any character not in the notation map, including a space, stops parsing.
                throw new RuntimeException("Unknown character " + moves.charAt(i-1) + " in " + moves);
            }

            if (i >= len) {
                result.add(new Move(side, CubeDirection.Clockwise));
            } else {
                switch (moves.charAt(i)) {
                    case '2':
                        result.add(new Move(side, CubeDirection.Double));
                        i++;
                    break;

                    case '\'':
                    case '\u2019':
                        result.add(new Move(side, CubeDirection.CounterClockwise));
                        i++;
                    break;

                    // With no suffix, the next character is left for the next pass as a new face
                    // letter, so "RU" gives two clockwise moves.
                    default:
                        result.add(new Move(side, CubeDirection.Clockwise));
                        break;
                }
            }
        }

        return result;
    }
    
    /**
     * Joins without separators, so the result parses back with fromString; [R, U'] gives "RU'".
     */
    public static String toString(List<Move> moves) {
        StringBuilder builder = new StringBuilder();
        for (Move move : moves) {
        	builder.append(move.side.notation);
        	builder.append(move.direction.notation);
        }
        
        return builder.toString();
    }
}
