package com.albelix.myfitapplib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.albelix.config.Config;

import java.util.Date;

/**
 * Follows the app's activities: the one in front and the one before it, the session refresh on
 * each resume (App.appActivityResumed) and the time the app went to the background
 * (Config.getAppCloseTime).
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public Activity currentActivity;
    public Activity prevActivity;
    private int startedActivities = 0;

    /**
     * Also on create: an activity drawing over the one before it (InAppMessageActivity) finds that
     * one as prevActivity while it is created.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
        App.instance().appActivityResumed();
    }

    private void setCurrent(Activity activity) {
        if (currentActivity != activity) {
            prevActivity = currentActivity;
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities <= 0) {
            startedActivities = 0;
            Config.getInstance().setAppCloseTime(new Date().getTime());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = prevActivity;
            prevActivity = null;
        } else if (prevActivity == activity) {
            prevActivity = null;
        }
    }
}
