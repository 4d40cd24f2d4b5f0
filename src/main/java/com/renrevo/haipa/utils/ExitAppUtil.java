/*
 * Keeps one process-wide list of live activities, guarded by the instance lock, that activities
 * join and leave. hasActivity and finishActivitys query it by exact class, and runActivity starts
 * a screen from any kind of context.
 */
package com.renrevo.haipa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Registry of the live activities (BaseActivity adds itself in onCreate and removes itself in
 * onDestroy), so a flow can close several screens at once, plus a plain activity starter.
 */
public class ExitAppUtil {
    private static ExitAppUtil instance;
    private final List<Activity> activities = new LinkedList<>();

    /**
     * Lazily creates the single instance; synchronized so two threads cannot create two of them.
     */
    public static synchronized ExitAppUtil getInstance() {
        if (instance == null) {
            instance = new ExitAppUtil();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice if it registers again.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Whether a live (not finishing) instance of the class exists.
     */
    public synchronized boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class match, so subclasses of cls do not count.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the activity; a non-activity context gets NEW_TASK.
     */
    public void runActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A start from a non-activity context, such as the application, needs NEW_TASK because
        // there is no calling task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finishes every live instance of the given classes.
     */
    public void finishActivitys(Class<?>[] classes) {
        if (classes == null) {
            return;
        }
        // Copy under the lock and finish outside it, so removeActivity calls triggered by
        // finishing cannot change the list being walked.
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
        }
        for (Activity activity : copy) {
            for (Class<?> cls : classes) {
                if (activity.getClass() == cls) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    // An activity matches at most one class, so the inner loop stops at the first
                    // hit.
                    break;
                }
            }
        }
    }
}
