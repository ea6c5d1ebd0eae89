/*
 * Holds one algorithm row (its ids, a read-only flag, type, labels and parsed move list) plus the
 * column names of its table.
 */
package se.brasadex.algorithms.model;

import java.util.List;

public class Algorithm {
    public final long id;
    public final long permutationId;
    public final boolean readonly;
    public final AlgorithmType algorithmType;
    public final String labels;
    public final List<Move> moves;

    public Algorithm(long id, long permutationId, boolean readonly, AlgorithmType algorithmType, String labels, List<Move> moves) {
        this.id = id;
        this.permutationId = permutationId;
        this.readonly = readonly;
        this.algorithmType = algorithmType;
        this.labels = labels;
        this.moves = moves;
    }

    /**
     * Prints only the id, so id 12 gives " #12".
     */
    public String toString() {
        return " #" + id;
    }

    public enum Columns {
        _id,
        PermutationId,
        ReadOnly,
        AlgorithmType,
        Labels,
        Moves;
        public static final String TABLE = "algorithm";

        /**
         * Returns the constant names in declaration order, so adding or reordering constants
         * changes the projection and the column index of each name.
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
