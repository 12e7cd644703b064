/*
 * Keeps one app-wide list of live activities that grows on add and shrinks on remove, and exitApp
 * finishes every activity still listed and then empties the list. Calling init hooks the
 * application's lifecycle callbacks so each created activity is added and each destroyed one
 * removed.
 */
package com.welretra.zaoban.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的 Activity，退出应用时全部 finish。
 * BaseActivity 自己 add/remove；init 之后其余 Activity 也经生命周期回调记录。
 */
public class ActivityCollector {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityCollector instance = new ActivityCollector();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    public void add(Activity activity) {
        // Skips an activity already listed, so an activity added both by itself and by the created
        // callback still appears once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void exitApp() {
        // Iterates a snapshot so that a remove made while finishing cannot disturb the loop;
        // activities already finishing are left alone.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
