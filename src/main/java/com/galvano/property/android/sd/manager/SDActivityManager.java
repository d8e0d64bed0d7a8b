/*
 * Process-wide singleton that tracks Activities through weak references, so it never keeps one
 * alive. Registering prunes dead entries, and lookups scan from newest to oldest, skipping any
 * Activity that is collected, finishing or destroyed. The finish methods act on a snapshot of live
 * Activities and then prune again. Every public instance method is synchronized on the instance.
 */
package com.galvano.property.android.sd.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理类。BaseActivity在onCreate里登记自己；这里只弱引用它们，
 * 查找时跳过已回收、正在结束或已销毁的Activity（没有onDestroy回调来移除它们）。
 */
public class SDActivityManager {

    private static SDActivityManager mInstance;

    /**
     * Kept in registration order, and the same Activity can appear twice if it registers twice.
     */
    private final List<WeakReference<Activity>> mListActivity = new ArrayList<WeakReference<Activity>>();

    private SDActivityManager() {
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still get a single instance.
     */
    public static synchronized SDActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new SDActivityManager();
        }
        return mInstance;
    }

    /**
     * 登记一个Activity，顺便清掉已失效的记录
     */
    public synchronized void onCreate(Activity activity) {
        // Pruning on each registration keeps the list from filling up with dead references.
        removeDeadActivity();
        if (activity != null) {
            mListActivity.add(new WeakReference<Activity>(activity));
        }
    }

    /**
     * 最后登记且仍存活的Activity，没有则返回null
     */
    public synchronized Activity getLastActivity() {
        // Scans backwards so the most recently registered live Activity wins; for entries A, B
        // (finishing), C (collected), it returns A.
        for (int i = mListActivity.size() - 1; i >= 0; i--) {
            Activity activity = mListActivity.get(i).get();
            if (isAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束指定类的所有存活Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Takes a snapshot first and prunes afterwards, so the loop never walks mListActivity
        // while entries are being removed.
        for (Activity activity : getAliveActivities()) {
            // Exact class match, so subclasses of cls are left running.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
        // The Activities just finished now report isFinishing, so this pruning drops them.
        removeDeadActivity();
    }

    /**
     * 结束所有存活的Activity
     */
    public synchronized void finishAllActivity() {
        for (Activity activity : getAliveActivities()) {
            activity.finish();
        }
        removeDeadActivity();
    }

    /**
     * 结束除指定类以外的所有存活Activity
     */
    public synchronized void finishAllActivityExcept(Class<?> cls) {
        for (Activity activity : getAliveActivities()) {
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
        removeDeadActivity();
    }

    private List<Activity> getAliveActivities() {
        List<Activity> list = new ArrayList<Activity>();
        for (WeakReference<Activity> ref : mListActivity) {
            Activity activity = ref.get();
            if (isAlive(activity)) {
                list.add(activity);
            }
        }
        return list;
    }

    private void removeDeadActivity() {
        Iterator<WeakReference<Activity>> it = mListActivity.iterator();
        while (it.hasNext()) {
            if (!isAlive(it.next().get())) {
                it.remove();
            }
        }
    }

    private static boolean isAlive(Activity activity) {
        // Collected, finishing and destroyed all count as dead, so an Activity stops being tracked
        // from the moment finish() is called on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
