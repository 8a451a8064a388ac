/*
 * Looks up a resource id by name in the app's own package, using the enum constant's name as the
 * resource type, so ViewResType.id gives type "id". A missing resource is logged and returned as
 * 0.
 */
package braletro.utility;

import android.content.Context;

import braletro.define.ViewResType;
import braletro.logTool.FBDebug;

/**
 * 按名字在应用自己的包里查资源id
 */
public class GameViewUtility {

    /**
     * @return 资源id，不存在时为0
     */
    public static int getValue(Context context, String name, ViewResType type) {
        int id = context.getResources().getIdentifier(name, type.name(), context.getPackageName());
        if (id == 0) {
            FBDebug.logE("GameViewUtility " + type.name() + " 资源不存在: " + name);
        }
        return id;
    }
}
