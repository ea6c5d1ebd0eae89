package se.brasadex.algorithms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import se.brasadex.library.Base64;

/**
 * Checks on the installed package: signature comparison, the debuggable flag, and logging of the
 * dex CRC and certificate hashes.
 */
public class Tamper {

	/**
	 * Verify that the APK's signature matches the expected one. If not, then
	 * this build has been modified.
	 */
	public static boolean verifySignature(final Context context) {
	    // Any failure during the lookup counts as invalid; the catch below sets false.
	    boolean valid = true;
	    
        try {
            // Method names are built from encoded strings and called through reflection, and not
            // called directly.
            String prefix = new String(Base64.decode("WjJWMFVHRmphMkZuWlU="));
            String firstName = new String(Base64.decode(prefix + "1hbmFnZXI="));
            String secondName = new String(Base64.decode(prefix + "luZm8="));

            Method first = (Method) context.getClass().getMethod(firstName);
            Object target = first.invoke(context);      
            Method second = target.getClass().getMethod(secondName, new Class[] { String.class, Integer.TYPE });
            Object packageInfo = second.invoke(target, new Object[] { context.getPackageName(), PackageManager.GET_SIGNATURES});

            Signature [] sigs = ((android.content.pm.PackageInfo) packageInfo).signatures;
            
            // An empty signature array, or a first-signature hash other than the expected
            // constant, makes the check fail.
            if (sigs.length == 0 || sigs[0].hashCode() != -462780596) {
                valid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }
	    
	    return valid;
	}
    
    /**
     * Check whether the application has the debuggable flag turned on.
     *  
     * @param context
     */
    public static boolean verifyDebuggable(final Context context) {
        // True only when FLAG_DEBUGGABLE is set in the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
	
	/**
	 * Log the CRC of the dex-file.
	 * 
	 * @param context The Context used to access the APK.
	 */
	public static void verifyCrc(final Context context) {
		try {
			final ZipFile zf = new ZipFile(context.getApplicationInfo().sourceDir);
			final ZipEntry dexInfo = zf.getEntry("classes.dex");

			// Nothing is logged when the APK has no classes.dex entry.
			if (dexInfo != null) {
				Log.i("TAMPER", String.format("CRC: 0x%x", dexInfo.getCrc()));
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log the public key hash codes of the APK's certificates.
	 */
	public static void verifyCertificates(final Context context) {
		final Certificate [] certs = getCertificates(context);

		if (certs != null) {
			for (final Certificate cert : certs) {
				Log.i("TAMPER", String.format("Certificate: 0x%x", cert.getPublicKey().hashCode()));
			}
		}
	}

	/**
	 * Retrieve certificates from the APK.
	 * 
	 * @param context
	 * @return The APK's certificates.
	 */
	private static Certificate [] getCertificates(final Context context) {
		InputStream is = null;

		try {
			// The entry is read to the end before certificates are requested, because a jar
			// entry's certificates become available only after its data has been fully read.
			final JarFile jf = new JarFile(context.getApplicationInfo().sourceDir);
			final JarEntry entry = jf.getJarEntry("classes.dex");

			is = jf.getInputStream(entry);
			// Certificates are only available after the entry has been read completely.
			while (is.read() != -1) {
			}
			return entry.getCertificates();

		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Returns null on any error, which callers must check, as verifyCertificates does.
		return null;
	}
}
