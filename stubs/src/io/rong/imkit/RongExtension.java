// Stand-in for RongCloud IMKit's RongExtension: the input bar under a conversation (text box, send, "+" toggle for
// the plugin bar). Plugins come from RongExtensionManager's modules in order; plugin i's activity and permission
// requests carry ((i + 1) << 8) | (requestCode & 0xff), and the results are handed back to plugin i with the low byte.
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final EditText editText;
    private final ViewGroup pluginBar;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.rc_ext_extension_bar, this);
        editText = findViewById(R.id.rc_edit_text);
        pluginBar = findViewById(R.id.rc_plugin_layout);
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v -> pluginBar.setVisibility(pluginBar.getVisibility() == VISIBLE ? GONE : VISIBLE));
        // Sends the text itself through RongIM; IMKit's bar instead hands it to its click
        // listener's onSendToggleClick, which the conversation fragment implements to send.
        findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (text.trim().isEmpty()) return;
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
            editText.setText("");
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setConversation(Conversation.ConversationType type, String targetId) {
        conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        pluginBar.removeAllViews();
        // Modules only give plugins here; IMKit also calls each module's onAttachedToExtension
        // with this bar.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) plugins.addAll(list);
        }
        for (IPluginModule plugin : plugins) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(24, 16, 24, 16);
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(plugin.obtainDrawable(getContext()));
            TextView title = new TextView(getContext());
            title.setText(plugin.obtainTitle(getContext()));
            item.addView(icon, 96, 96);
            item.addView(title);
            item.setOnClickListener(v -> plugin.onClick(fragment, this));
            pluginBar.addView(item);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        fragment.startActivityForResult(intent, encode(requestCode, pluginModule));
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule pluginModule) {
        fragment.requestPermissions(permissions, encode(requestCode, pluginModule));
    }

    private int encode(int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) throw new IllegalArgumentException("requestCode must be less than 256");
        return ((plugins.indexOf(plugin) + 1) << 8) | requestCode;
    }

    private IPluginModule plugin(int requestCode) {
        int index = (requestCode >> 8) - 1;
        return index >= 0 && index < plugins.size() ? plugins.get(index) : null;
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = plugin(requestCode);
        if (plugin != null) plugin.onActivityResult(requestCode & 0xff, resultCode, data);
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = plugin(requestCode);
        return plugin instanceof IPluginRequestPermissionResultCallback && ((IPluginRequestPermissionResultCallback) plugin)
                .onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
    }

    /**
     * Shows the message with OK only; IMKit's dialog also offers a button that opens the app's
     * settings.
     */
    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext()).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }
}
