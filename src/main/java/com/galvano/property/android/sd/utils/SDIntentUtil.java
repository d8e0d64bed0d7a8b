package com.galvano.property.android.sd.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds an Intent that calls the given number directly through a tel: URI.
 */
public class SDIntentUtil {

    /**
     * 直接拨打电话的Intent（需要CALL_PHONE权限）
     */
    public static Intent getIntentCallPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is used exactly as given; for example, 12345 becomes tel:12345.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        return intent;
    }
}
