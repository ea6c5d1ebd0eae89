/*
 * Enumerates two notation choices, Singmaster and WCA, in that order.
 */
package se.brasadex.algorithms.model.config;

public enum Notation {
	Singmaster,
	WCA
}
