/*
 * Reuses MsgFragment's web page and only overrides getUrl() to load the member center address.
 */
package com.galvano.property.android.ui.fragment.mine;

import com.galvano.property.android.ui.fragment.msg.MsgFragment;

/**
 * 我的（会员中心）界面：与消息页相同的网页标签，加载会员中心
 */
public class MineFragment extends MsgFragment {

    @Override
    protected String getUrl() {
        return "https://portal.example/index.php?m=mobile&c=member";
    }
}
