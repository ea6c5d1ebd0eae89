/*
 * Enumerates three choices, in order: superscript, baseline and subscript.
 */
package se.brasadex.algorithms.model.config;

public enum Doubles {
	Superscript,
	Baseline,
	Subscript
}
