/*
 * The three case groups a permutation can belong to.
 */
package se.brasadex.algorithms.model;

public enum PermutationType {
	F2L,
	PLL,
	OLL
}
