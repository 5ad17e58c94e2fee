/*
 * Gives an absolute path in the app's external files folder without creating the file; callers
 * must handle null when storage is not mounted or getExternalFilesDir yields no folder.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Temp files in the app's folder on external storage.
 */
public class TempFileHelper {

    /** Path of the temp file name, or null when there is no external storage. */
    public static String getTempFilePath(Context context, String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        return new File(dir, name).getAbsolutePath();
    }
}
