/*
 * Gives absolute paths inside the app's external files folder: a null name gives the folder's
 * root, and a non-null name gives a subfolder of it.
 */
package braletro.utility;

import android.content.Context;

/**
 * 应用外部存储目录
 */
public class PathUtility {

    public static String getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getExternalFilesDir(Context context, String name) {
        return context.getExternalFilesDir(name).getAbsolutePath();
    }
}
