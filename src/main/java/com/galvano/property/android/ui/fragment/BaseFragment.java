package com.galvano.property.android.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类，各个子类自己在 onCreateView 中调用 x.view().inject(this, inflater, container)
 */
public class BaseFragment extends Fragment {

}
