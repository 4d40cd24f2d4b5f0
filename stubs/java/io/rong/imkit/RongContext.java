// Stand-in for RongCloud IMKit (io.rong.imkit): RongContext holds the kit's state: user-info cache and provider, message templates, click listeners, and the event subscribers that get onEventMainThread(UserInfo).
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.plugin.location.IUserInfoProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private Context context;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheProvidedUserInfo = true;
    private UserInfo currentUserInfo;
    private final Map<String, List<IUserInfoProvider.UserInfoCallback>> pendingUserInfo = new HashMap<>();
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new LinkedHashMap<>();
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;
    private RongIM.ConversationClickListener conversationClickListener;
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /** Forgets cached user infos, waiting callbacks, listeners and subscribers (templates stay registered). */
    void reset() {
        synchronized (userInfoCache) {
            userInfoCache.clear();
            pendingUserInfo.clear();
        }
        userInfoProvider = null;
        currentUserInfo = null;
        conversationBehaviorListener = null;
        conversationClickListener = null;
        subscribers.clear();
    }

    void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // ---- user infos ----

    public UserInfo getUserInfoFromCache(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (userInfoCache) {
            return userInfoCache.get(userId);
        }
    }

    void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        if (userInfo != null) {
            refreshUserInfo(userInfo);
        }
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /** Caches the info, answers callbacks waiting for it and posts it to the subscribers. */
    void refreshUserInfo(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        List<IUserInfoProvider.UserInfoCallback> waiting;
        synchronized (userInfoCache) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
            waiting = pendingUserInfo.remove(userInfo.getUserId());
        }
        if (waiting != null) {
            for (IUserInfoProvider.UserInfoCallback cb : waiting) {
                cb.onGotUserInfo(userInfo);
            }
        }
        post(userInfo);
    }

    /**
     * Answers from the cache, else from the UserInfoProvider; else the callback waits until
     * RongIM.refreshUserInfoCache gives this user's info.
     */
    public void getUserInfo(String userId, IUserInfoProvider.UserInfoCallback callback) {
        if (userId == null || callback == null) {
            return;
        }
        UserInfo info = getUserInfoFromCache(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheProvidedUserInfo) {
                synchronized (userInfoCache) {
                    userInfoCache.put(userId, info);
                }
            }
        }
        if (info != null) {
            callback.onGotUserInfo(info);
            return;
        }
        synchronized (userInfoCache) {
            List<IUserInfoProvider.UserInfoCallback> list = pendingUserInfo.get(userId);
            if (list == null) {
                list = new ArrayList<>();
                pendingUserInfo.put(userId, list);
            }
            list.add(callback);
        }
    }

    // ---- message templates ----

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (templates) {
            templates.put(tag.messageContent(), provider);
        }
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (templates) {
            return templates.get(type);
        }
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = getMessageTemplate(type);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** The registered providers, in registration order. */
    public List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        synchronized (templates) {
            return new ArrayList<>(templates.values());
        }
    }

    /** The one-line summary of a message: its provider's, else a label by type. */
    @SuppressWarnings("unchecked")
    public Spannable getContentSummary(Context ctx, MessageContent content) {
        if (content == null) {
            return new SpannableString("");
        }
        IContainerItemProvider.MessageProvider provider = getMessageTemplate(content.getClass());
        if (provider != null) {
            Spannable s = provider.getContentSummary(ctx, content);
            if (s != null) {
                return s;
            }
        }
        String label;
        if (content instanceof TextMessage) {
            label = ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            label = "[图片]";
        } else if (content instanceof VoiceMessage) {
            label = "[语音]";
        } else if (content instanceof FileMessage) {
            label = "[文件]";
        } else {
            label = "[消息]";
        }
        return new SpannableString(label == null ? "" : label);
    }

    // ---- listeners ----

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    void setConversationClickListener(RongIM.ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    // ---- events (the kit's bundled event bus) ----

    /** Registers an object whose public onEventMainThread(X) methods get posted events of type X. */
    public void registerEventSubscriber(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregisterEventSubscriber(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Delivers the event on the main thread to each subscriber's onEventMainThread(<event type>). */
    public void post(final Object event) {
        if (subscribers.isEmpty()) {
            return;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Object s : subscribers) {
                    Method m = findHandler(s.getClass(), event.getClass());
                    if (m == null) {
                        continue;
                    }
                    try {
                        m.invoke(s, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    private static Method findHandler(Class<?> type, Class<?> eventType) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals("onEventMainThread") && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isAssignableFrom(eventType)) {
                return m;
            }
        }
        return null;
    }
}
