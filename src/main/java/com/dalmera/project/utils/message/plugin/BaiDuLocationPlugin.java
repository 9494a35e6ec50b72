/*
 * Lets a chat user pick a place on a map screen and send it into the current conversation as a
 * location message. onClick checks the two location permissions, records the conversation type and
 * target from the extension, and starts BaiDuLocationActivity. onActivityResult then builds the
 * message from the extras that activity returns and sends it. The two fields carry the
 * conversation from onClick to onActivityResult, so a result goes to whichever conversation was
 * recorded last.
 */
package com.dalmera.project.utils.message.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dalmera.project.R;
import com.dalmera.project.ui.activity.message.BaiDuLocationActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import pub.devrel.easypermissions.EasyPermissions;

public class BaiDuLocationPlugin implements IPluginModule {
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_plugin_location);
    }

    @Override
    public String obtainTitle(Context context) {
        return "地图";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both permissions must be held; otherwise they are requested with code 10100 and the map
        // screen is not opened, so the user has to tap the plugin again once they are granted.
        if (!EasyPermissions.hasPermissions(currentFragment.getContext(), perms)) {
            EasyPermissions.requestPermissions(currentFragment.getActivity(), "发送位置需要定位权限"
                    , 10100, perms);
            return;
        }
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        Intent intent = new Intent(currentFragment.getActivity(), BaiDuLocationActivity.class);
        intent.putExtra("sign_data", true);
        extension.startActivityForPluginResult(intent, 5, this);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        if (intent != null) {
            // Missing latitude or longitude extras fall back to 0.0, and the locuri string is
            // parsed into the Uri handed to LocationMessage along with the address.
            LocationMessage msg = LocationMessage.obtain(intent.getDoubleExtra("latitude", 0.0), intent.getDoubleExtra("longitude", 0.0), intent.getStringExtra("address"), Uri.parse(intent.getStringExtra("locuri")));
            Message message = Message.obtain(targetId, conversationType, msg);
            RongIM.getInstance().sendLocationMessage(message, null, null, null);
        }
    }
}
