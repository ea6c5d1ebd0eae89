package se.brasadex.algorithms;

/**
 * All stores parameters used by the application.
 * 
 */
public interface Parameters {

	/** Permutation id. */
	static final String PERMUTATION_ID = "permutation.id";

	/** Algorithm id. */
	static final String ALGORITHM_ID = "algorithm.id";
}
