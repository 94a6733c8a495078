/*
 * Lazily created singleton that keeps a list of live activities. finishActivity finishes every
 * registered instance of exactly the given class.
 */
package com.evrolix.gamesdk.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open activities, added on create and removed on destroy by the base activities.
 */
public class AwAppManager {

    private static AwAppManager instance;
    /**
     * A list, so adding the same activity twice keeps two entries, and remove drops only one of
     * them.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AwAppManager getInstance() {
        if (instance == null) {
            instance = new AwAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // equals, not instanceof, so subclasses do not match. finish only schedules
            // destruction, so the removal in onDestroy happens after this loop ends.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
