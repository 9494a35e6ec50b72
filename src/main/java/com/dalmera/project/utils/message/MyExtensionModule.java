package com.dalmera.project.utils.message;

import com.dalmera.project.utils.message.plugin.BaiDuLocationPlugin;
import com.dalmera.project.utils.message.plugin.MyCameraPlugin;
import com.dalmera.project.utils.message.plugin.MyImagePlugin;
import com.dalmera.project.utils.message.plugin.ShopsPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat's plugin bar. The order is fixed by the raw request codes: MyCameraPlugin's 512 comes back to index 1,
 * ShopsPlugin's 1024 to index 3.
 */
public class MyExtensionModule extends DefaultExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>(Arrays.asList(new MyImagePlugin(), new MyCameraPlugin(), new BaiDuLocationPlugin(), new ShopsPlugin()));
    }
}
