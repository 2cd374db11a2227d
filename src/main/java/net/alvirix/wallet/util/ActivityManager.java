/*
 * Process-wide stack of open activities held by a lazily created singleton. Callers push and pop
 * activities, contains matches them by simple class name, and finishAllActivity finishes every
 * registered activity and empties the list.
 */
package net.alvirix.wallet.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开界面的栈
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activities.add(activity);
    }

    public void popOneActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * @param simpleName 界面类名，如 "AddAccountActivity"
     */
    public boolean contains(String simpleName) {
        for (Activity activity : activities) {
            // Compares simple names only, so classes with the same name in different packages both
            // match.
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasMain() {
        return contains("MainActivity");
    }

    public void finishAllActivity() {
        // Iterates over a copy so the list can change during the loop, for example through
        // popOneActivity, without breaking the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
