package com.raldanor.smarthome.juhao.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, so that all of them can be finished at once.
 */
public class AppActivityStack {

    private static final AppActivityStack INSTANCE = new AppActivityStack();
    private final List<Activity> mActivities = new ArrayList<>();

    private AppActivityStack() {
    }

    public static AppActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Removes the activity and finishes it unless it is finishing already.
     */
    public void finishActivity(Activity activity) {
        mActivities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            finishActivity(activity);
        }
    }
}
