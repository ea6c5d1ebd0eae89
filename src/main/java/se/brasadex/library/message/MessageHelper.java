/*
 * Decides whether to show a message, based on a flag kept in the app's default shared preferences.
 * Each factory reads the stored value once when it builds the helper. The returned helper answers
 * display() from that captured value. Its done() writes the new state, which only affects helpers
 * created later.
 */
package se.brasadex.library.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

public abstract class MessageHelper {
    /**
     * Creates a helper that displays the message until done() has been called once.
     */
    public static MessageHelper createOneShot(Context context, final String key) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to true, so the message shows until done() stores false; this
        // instance keeps answering true even after done().
        final boolean result = preferences.getBoolean(key, true);

        return new MessageHelper() {
            @Override
            public boolean display() {
                return result;
            }

            @Override
            public void done() {
                if (result) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean(key, false);
                    edit.commit();
                }
            }
        };
    }

    /**
     * Creates a helper that displays the message once for every new version code of the application.
     */
    public static MessageHelper createVersioned(Context context, final String key) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default 0 means any positive versionCode shows the message on first run; e.g. stored
        // 3 and versionCode 4 gives display() true, and done() stores 4.
        final int version = preferences.getInt(key, 0);

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final int versionCode = info.versionCode;

            return new MessageHelper() {
                @Override
                public boolean display() {
                    return version < versionCode;
                }

                @Override
                public void done() {
                    // If the stored value is equal or higher, nothing is written, so a downgrade
                    // never lowers it.
                    if (version < versionCode) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt(key, versionCode);
                        edit.commit();
                    }
                }
            };
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("MessageHelper", "Error getting package info", ex);

            // Without package info the message is never shown and nothing is recorded.
            return new MessageHelper() {
                @Override
                public boolean display() {
                    return false;
                }

                @Override
                public void done() {
                }
            };
        }

    }

    public abstract boolean display();
    public abstract void done();

}
