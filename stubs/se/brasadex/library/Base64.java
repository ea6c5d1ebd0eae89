/*
 * Stand-in for the maker's own Base64 helper, which is not served anywhere. The copy checks pass it
 * strings that hide method names from a reader; this stand-in decodes none of them, so the checks
 * fail closed.
 */
package se.brasadex.library;

public class Base64 {

	public static byte[] decode(String data) {
		throw new UnsupportedOperationException("Base64 stand-in: decoding is not available");
	}
}
