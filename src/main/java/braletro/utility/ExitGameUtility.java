/*
 * A static registry of live Activities for closing them all at once. Activities add and remove
 * themselves, and exitGame finishes each one that is not already finishing, then empties the list.
 */
package braletro.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出列表：记录存活的Activity，退出游戏时全部关闭
 */
public class ExitGameUtility {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void exitGame() {
        // Loops over a copy, so a removeActivity call during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
