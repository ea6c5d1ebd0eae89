/*
 * Contract for rendering one Move as a string in some notation.
 */
package se.brasadex.algorithms.format;

import se.brasadex.algorithms.model.Move;

public interface NotationFormatter {
	String convert(Move m);
}
