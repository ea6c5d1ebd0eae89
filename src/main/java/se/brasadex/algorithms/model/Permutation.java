/*
 * Holds one permutation row (ids, type, name, labels, rotation and parsed cube configuration) plus
 * its table's column names.
 */
package se.brasadex.algorithms.model;

public class Permutation {
	public final long id;
	public final long algorithmId;
    public final PermutationType type;
	public final String name;
	public final String labels;
	public final int rotation;
	public final CubeConfiguration config;
	
	public Permutation(long id, long algorithmId, PermutationType type, String name, String labels, int rotation, CubeConfiguration config) {
		this.id = id;
		this.algorithmId = algorithmId;
        this.type = type;
		this.name = name;
		this.labels = labels;
		this.rotation = rotation;
		this.config = config;
	}
	
	public String toString() {
		// A permutation named N with id 5 prints as "N #5".
		return name + " #" + id;
	}

    public enum Columns {
        _id,
        SelectedAlgorithm,
        PermutationType,
        Name,
        Rotation,
        Configuration,
        Labels;
        public static final String TABLE = "permutation";

        /**
         * Returns names in declaration order, which is the column order of a query using this
         * projection.
         */
        public static String[] all() {
            int i = 0;
            String[] all = new String[values().length];
            for (Columns column : values()) {
                all[i++]= column.name();
            }

            return all;
        }
    }
}
