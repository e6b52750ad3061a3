/*
 * Keeps one shared set of visible activities and tells registered listeners only when the set goes
 * from empty to non-empty or back. onActivityVisible and onActivityNotVisible are meant to be
 * called in pairs for each activity. A repeated visible call, or a removal of an activity that is
 * not in the set, changes nothing and fires nothing. Listeners are called in registration order,
 * on the caller's thread.
 */
package com.baidu.golf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Counts the visible activities and tells the listeners when the app comes to the foreground
 * (first one visible) or goes to the background (last one gone).
 */
public class AppForegroundStateManager {

    public enum AppForegroundState {
        IN_FOREGROUND,
        NOT_IN_FOREGROUND
    }

    public interface OnAppForegroundStateChangeListener {
        void onAppForegroundStateChange(AppForegroundState newState);
    }

    /**
     * Created lazily by the synchronized getInstance, so every caller shares the same set and
     * listener list.
     */
    private static AppForegroundStateManager instance;

    private final Set<Activity> mVisibleActivities = new HashSet<Activity>();
    private final List<OnAppForegroundStateChangeListener> mListeners =
            new ArrayList<OnAppForegroundStateChangeListener>();

    public static synchronized AppForegroundStateManager getInstance() {
        if (instance == null) {
            instance = new AppForegroundStateManager();
        }
        return instance;
    }

    public void addListener(OnAppForegroundStateChangeListener listener) {
        // A listener registered twice is kept once, so it hears each change only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void onActivityVisible(Activity activity) {
        // add returns false for an activity already in the set. IN_FOREGROUND therefore fires only
        // when the first distinct activity arrives: with A and then B shown, it fires once, at A.
        if (mVisibleActivities.add(activity) && mVisibleActivities.size() == 1) {
            notifyListeners(AppForegroundState.IN_FOREGROUND);
        }
    }

    public void onActivityNotVisible(Activity activity) {
        // Fires only when the removed activity was present and was the last one: with A and B
        // visible, hiding B and then A fires once, at A.
        if (mVisibleActivities.remove(activity) && mVisibleActivities.isEmpty()) {
            notifyListeners(AppForegroundState.NOT_IN_FOREGROUND);
        }
    }

    private void notifyListeners(AppForegroundState state) {
        for (OnAppForegroundStateChangeListener listener : mListeners) {
            listener.onAppForegroundStateChange(state);
        }
    }
}
