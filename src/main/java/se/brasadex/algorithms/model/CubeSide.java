/*
 * Maps each face, inner layer, slice and whole-cube rotation to its one-letter move notation.
 */
package se.brasadex.algorithms.model;

import java.util.HashMap;
import java.util.Map;

public enum CubeSide {
    Left('L'),
    Right('R'),
    Top('U'),
    Bottom('D'),
    Front('F'),
    Back('B'),
    InsideLeft('l'),
    InsideRight('r'),
    InsideTop('u'),
    InsideBottom('d'),
    InsideFront('f'),
    InsideBack('b'),
    AxisX('x'),
    AxisY('y'),
    AxisZ('z'),
    Middle('M'),
    Standing('S'),
    Equator('E')
    ;

    public final char notation;
    
    /**
     * Starts empty, and only notationMap fills it.
     */
    static private Map<Character, CubeSide> map = new HashMap<Character, CubeSide>();

    private CubeSide(char notation) {
        this.notation = notation;
    }

    public static synchronized Map<Character, CubeSide> notationMap() {
        // Filled on the first call under the class lock. Later calls return the same shared map.
        if (map.isEmpty()) {
	        for (CubeSide side : CubeSide.values()) {
	            map.put(side.notation, side);
	        }
        }

        return map;
    }
}
