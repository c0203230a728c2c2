/*
 * Loads a native library by copying it out of the installed APK. The name is mapped to its
 * platform file name (foo becomes libfoo.so), and each supported ABI is tried in the device's
 * order of preference. The first matching entry is copied to files/libs and loaded by absolute
 * path. Returns false when no ABI has the library or when copying or linking fails.
 */
package obfuscated;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The deep load of a native library: extracts lib<name>.so from the app's APK and loads it from the files folder. */
public class NativeLibLoader {
    private static final String TAG = "NativeLibLoader";

    public static boolean load(Context ctx, String libName) {
        String fileName = System.mapLibraryName(libName);
        File target = new File(ctx.getFilesDir(), "libs/" + fileName);
        try (ZipFile apk = new ZipFile(ctx.getApplicationInfo().sourceDir)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                // Each load overwrites any earlier copy.
                target.getParentFile().mkdirs();
                try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    in.transferTo(out);
                }
                System.load(target.getAbsolutePath());
                return true;
            }
            AppLogger.log(TAG, fileName + " is not in the APK");
        } catch (Exception | UnsatisfiedLinkError e) {
            AppLogger.log(TAG, "deep load of " + fileName + " failed: " + e);
        }
        return false;
    }
}
