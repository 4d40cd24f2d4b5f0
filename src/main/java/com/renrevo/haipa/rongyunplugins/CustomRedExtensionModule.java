/*
 * Customizes the chat extension: on connecting it runs the default handling and then turns on
 * beauty filtering for calls, and for any conversation type the plugin panel holds just an image
 * plugin and a file plugin.
 */
package com.renrevo.haipa.rongyunplugins;

import io.rong.calllib.RongCallClient;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CustomRedExtensionModule extends DefaultExtensionModule {


    @Override
    public void onConnect(String token) {
        super.onConnect(token);

        RongCallClient.getInstance().setEnableBeauty(true);

    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A fresh list is built on each call, so no two conversations share one list instance.
        List<IPluginModule> pluginModules = new ArrayList<>();
        ImagePlugin imagePlugin = new ImagePlugin();
        FilePlugin filePlugin = new FilePlugin();

        pluginModules.add(imagePlugin);
        pluginModules.add(filePlugin);
        return pluginModules;
    }
}
