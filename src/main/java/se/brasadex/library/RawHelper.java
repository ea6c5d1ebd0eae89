package se.brasadex.library;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads raw resources as text.
 */
public class RawHelper {

	/**
	 * Returns the whole raw resource as UTF-8 text.
	 */
	public static String load(final Context context, final int resource) {
		// The resource is read fully into memory before decoding, so a multi-byte character split
		// across two 4096-byte reads still decodes intact.
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];

		try (InputStream in = context.getResources().openRawResource(resource)) {
			int read;
			// read returns -1 only at the end of the stream. Any other count, even zero, is
			// appended and the loop goes on.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} catch (final IOException e) {
			// Wrapped unchecked so callers need no throws clause. The stream is still closed by
			// try-with-resources.
			throw new RuntimeException(e);
		}
	}
}
