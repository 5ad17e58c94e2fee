/*
 * Returns a subfolder of Movies under the external storage root, creating any missing folders on
 * each call before returning it.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where recorded videos go.
 */
public class StorageHelper {

    /** The gallery folder of the app's videos (in the shared Movies folder), created when missing. */
    public static File getVideoDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/SelfieCamera");
        dir.mkdirs();
        return dir;
    }
}
