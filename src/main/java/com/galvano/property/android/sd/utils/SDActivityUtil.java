package com.galvano.property.android.sd.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Delegates to Activity.startActivity, which throws ActivityNotFoundException when no app handles
 * the intent.
 */
public class SDActivityUtil {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
