// Stands in for android-skin-support's skin.support.SkinCompatManager (not served by any registry): remembers
// the chosen skin in SharedPreferences and applies it to the live activities' SkinCompatSupportable views.
// A built-in skin "name" uses, for each resource x, the resource x_name where the app has one. The status bar
// and the window background are not skinned here (the app turns both off); the inflaters replace no views.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";

    private static volatile SkinCompatManager sInstance;

    private final SharedPreferences mPrefs;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final Set<Activity> mActivities = new LinkedHashSet<>();
    private boolean mSkinStatusBarColorEnable = true;
    private boolean mSkinWindowBackgroundEnable = true;
    private String mSkinName = "";

    /**
     * The library's listener also declares onStart, which this stub neither has nor calls.
     */
    public interface SkinLoaderListener {
        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager(Application application) {
        mPrefs = application.getSharedPreferences("skin-support", Context.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Each call here builds and registers a new manager, while the library keeps the first
     * instance it made.
     */
    public static synchronized SkinCompatManager withoutActivity(Application application) {
        sInstance = new SkinCompatManager(application);
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    /** Loads the skin chosen last time. */
    public void loadSkin() {
        loadSkin(mPrefs.getString(KEY_NAME, ""), null, mPrefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE));
    }

    /**
     * Runs at once on the calling thread and never calls onFailed, unlike the library, which loads
     * in a background task. Any strategy but NONE acts as the library's built-in suffix strategy,
     * so no skin package is read from assets.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        mSkinName = strategy == SKIN_LOADER_STRATEGY_NONE || skinName == null ? "" : skinName;
        mPrefs.edit().putString(KEY_NAME, mSkinName).putInt(KEY_STRATEGY, strategy).apply();
        for (Activity activity : new ArrayList<>(mActivities)) {
            applySkin(activity.getWindow().getDecorView());
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        loadSkin("", null, SKIN_LOADER_STRATEGY_NONE);
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }

    /** The current skin's version of a resource: resource x becomes x_skin where the app has one. */
    public static int getTargetResId(Context context, int resId) {
        SkinCompatManager manager = sInstance;
        if (manager == null || manager.mSkinName.isEmpty()) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            int target = res.getIdentifier(res.getResourceEntryName(resId) + "_" + manager.mSkinName,
                    res.getResourceTypeName(resId), context.getPackageName());
            return target != 0 ? target : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
