// Stand-in for RongCloud IMKit (io.rong.imkit): RongExtensionManager, the registry of extension modules (RongIM.init adds DefaultExtensionModule).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Message;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private String appKey;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    void init(String appKey) {
        this.appKey = appKey;
        if (modules.isEmpty()) {
            registerExtensionModule(new DefaultExtensionModule());
        }
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
            module.onInit(appKey);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    /** A copy of the registered modules, so a caller may unregister while iterating. */
    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    void connect(String token) {
        for (IExtensionModule m : modules) {
            m.onConnect(token);
        }
    }

    void disconnect() {
        for (IExtensionModule m : modules) {
            m.onDisconnect();
        }
    }

    void onReceivedMessage(Message message) {
        for (IExtensionModule m : modules) {
            m.onReceivedMessage(message);
        }
    }
}
