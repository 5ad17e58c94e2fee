/*
 * Builds paths in the app-specific external files folder, creating the folder when needed.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's external storage.
 */
public class FileUtils {

    /** Path of fileName in the app's external files folder; null when there is no external storage. */
    public static String getSdcardPath(Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        // mkdirs is tried only when dir is not already a directory; the file itself is not
        // created.
        if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
