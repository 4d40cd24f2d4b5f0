// Stand-in for RongCloud IMKit (io.rong.imkit): DefaultExtensionModule, the built-in module offering the image and file plugins.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class DefaultExtensionModule implements IExtensionModule {
    private String appKey;
    private String token;

    public DefaultExtensionModule() {
    }

    @Override
    public void onInit(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void onConnect(String token) {
        this.token = token;
    }

    @Override
    public void onDisconnect() {
        token = null;
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        plugins.add(new FilePlugin());
        return plugins;
    }

    protected String getAppKey() {
        return appKey;
    }

    protected String getToken() {
        return token;
    }
}
