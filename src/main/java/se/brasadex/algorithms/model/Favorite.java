package se.brasadex.algorithms.model;

/**
 * Class to contain information about what columns that exist in the Favorite table.
 */
public class Favorite {
	/**
	 * Holds only table constants, so no instances.
	 */
	private Favorite() {
	}

	public static enum Columns {
		_id;

		public static final String TABLE = "favorites";
	}
}
