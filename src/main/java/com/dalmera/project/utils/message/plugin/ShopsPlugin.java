/*
 * Adds a chat-panel button that opens a shop-selection screen and sends each chosen shop into the
 * conversation. onClick records the conversation type and target and starts SelectShopsActivity
 * for a result. onActivityResult reads the selected list and hands every item to
 * RongUtils.sendShopsMsg with those recorded values.
 */
package com.dalmera.project.utils.message.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.ui.activity.message.SelectShopsActivity;
import com.dalmera.project.utils.message.RongUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 发送店铺
 */
public class ShopsPlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_plugin_shops);
    }

    @Override
    public String obtainTitle(Context context) {
        return "发送店铺";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Activity activity = currentFragment.getActivity();
        Intent intent = new Intent(currentFragment.getContext(), SelectShopsActivity.class);
        // The selection screen is started from the fragment with request code 1024, then a custom
        // enter/exit animation pair is applied to the hosting activity.
        currentFragment.startActivityForResult(intent, 1024);
        activity.overridePendingTransition(2130772008, 2130771999);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        if (i1 == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            // Only a RESULT_OK reply is read. The list under sign_data is sent in its own order,
            // one message per item, and a missing list sends nothing.
            ArrayList<HousingInfoBean> list = (ArrayList<HousingInfoBean>) bundle.get("sign_data");
            if (list == null) return;
            for (HousingInfoBean item : list) {
                //发送消息
                RongUtils.sendShopsMsg(targetId, item, conversationType);
            }

        }
    }
}
