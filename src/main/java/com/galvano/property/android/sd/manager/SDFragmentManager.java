/*
 * Holds a support-library FragmentManager given at construction; the reference is never replaced.
 */
package com.galvano.property.android.sd.manager;

import android.support.v4.app.FragmentManager;

/**
 * 包装一个Activity的FragmentManager
 */
public class SDFragmentManager {

    private FragmentManager mFragmentManager;

    public SDFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }
}
