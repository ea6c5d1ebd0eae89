/*
 * Holds a cube diagram as a list of face digits and a set of index pairs, parsed from and written
 * back to a "faces;arrows" string. Parsing fills the two collections of a new instance, and the
 * accessors return those same collections.
 */
package se.brasadex.algorithms.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.ParseException;

/**
 * Parsed from "faces;arrows": faces is a string of digits, arrows a comma
 * separated list such as 2>1 (one way) or 4-5 (both ways).
 */
public class CubeConfiguration {
	private final Set<Pair<Integer, Integer>> arrows = new HashSet<Pair<Integer, Integer>>();
	private final List<Integer> faces = new ArrayList<Integer>();
	
	public Set<Pair<Integer, Integer>> arrows() {
		return arrows;
	}
	
	public List<Integer> faces() {
		return faces;
	}
	
	public static CubeConfiguration fromString(String definition) {
		// A limit of -1 keeps a trailing empty part, so "12;" splits into two parts. With no ';'
		// or with several, only the faces part is used.
		String[] part = definition.split(";", -1);
		
		if (part.length != 2) {
			return fromString(part[0], null);
		}
		
		return fromString(part[0], part[1]);
	}
	
	public static CubeConfiguration fromString(String facesDef, String arrowDef) {
		CubeConfiguration config = new CubeConfiguration();
		
		for (int i=0; i<facesDef.length(); i++) {
			// Each character becomes its offset from '0', so "305" gives [3, 0, 5].
			int value = (facesDef.charAt(i) - '0');
			config.faces.add(value);
		}
		
		if (arrowDef == null || arrowDef.length() <= 0) {
			return config;
		}
		
		String[] arrows = arrowDef.split(",");
		
		// 2>1
		for (String arrow : arrows) {
			// Splits on either sign, so "2>1" and "4-5" give two parts, while "1>2>3" gives three
			// and is rejected.
			String[] split = arrow.split("[>-]");
			
			if (split.length != 2) {
				throw new ParseException("An arrow definition must contain two indices [" + arrow + "]");
			}
			
			try {
				int from = Integer.parseInt(split[0]);
				int to = Integer.parseInt(split[1]);
				
				// The set drops repeats, so "2>1,2>1" stores one pair.
				config.arrows.add(Pair.create(from, to));
				
				// A dash marks a two-way arrow, so add the reverse too
				if (arrow.indexOf('-') >= 0) {
					config.arrows.add(Pair.create(to, from));
				}
			} catch (NumberFormatException e) {
				throw new ParseException("An arrow definition must contain two integers [" + arrow + "]");
			}
		}
		
		return config;
	}
	
	public static String toString(CubeConfiguration config) {
		StringBuilder builder = new StringBuilder();
		
		for (Integer face : config.faces) {
			builder.append(face);
		}
		
		// The separator is written even when there are no arrows, so the output always has two
		// parts.
		builder.append(";");
		
		boolean first = true;
		
		for (Pair<Integer, Integer> arrow : config.arrows) {
			if (!first) {
				builder.append(",");
			}
			
			// Every pair is written with '>', so a parsed "4-5" comes back as "4>5" and "5>4", in
			// set iteration order.
			builder.append(arrow.first).append(">").append(arrow.second);
			
			first = false;
		}
		
		return builder.toString();
	}
}
