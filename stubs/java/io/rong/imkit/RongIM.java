// Stand-in for RongCloud IMKit (io.rong.imkit): RongIM, the kit's entry: init/registration, connect, user-info cache, sends and inserts (on RongIMClient's in-memory store), and opening a conversation screen.
// startPrivateChat/startConversation start an Intent with action android.intent.action.VIEW and data
// rong://<packageName>/conversation/<type name>?targetId=<id>&title=<title>, limited to the app's package;
// the app's manifest declares it on its conversation activity.
// Stand-in call for tests: RongIM.reset() forgets the store (RongIMClient.reset()) and the kit's user infos and listeners.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.OnReceiveMessageListener userReceiveListener;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // ---- set-up ----

    public static void init(Context context) {
        // A null app key is passed on; IMKit's init(Context) reads the key from the manifest
        // meta-data RONG_CLOUD_APP_KEY instead.
        init(context, null);
    }

    /** Registers the built-in message types and text template, and the default extension module. */
    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongContext.getInstance().setContext(RongIMClient.getInstance().getContext());
        RongIMClient.registerMessageType(TextMessage.class);
        RongIMClient.registerMessageType(ImageMessage.class);
        RongIMClient.registerMessageType(VoiceMessage.class);
        RongIMClient.registerMessageType(FileMessage.class);
        if (RongContext.getInstance().getMessageTemplate(TextMessage.class) == null) {
            RongContext.getInstance().registerMessageTemplate(new TextMessageItemProvider());
        }
        RongExtensionManager.getInstance().init(appKey);
        RongIMClient.setOnReceiveMessageListener(KIT_LISTENER);
    }

    /** Stand-in call for tests: forgets stored messages, user infos and listeners. */
    public static void reset() {
        RongIMClient.reset();
        RongContext.getInstance().reset();
        userReceiveListener = null;
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        RongIMClient.registerMessageType(messageContentClass);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        RongContext.getInstance().setConversationBehaviorListener(listener);
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        RongContext.getInstance().setConversationClickListener(listener);
    }

    /** Extension modules hear each received message, then the app's listener does. */
    private static final RongIMClient.OnReceiveMessageListener KIT_LISTENER = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            RongExtensionManager.getInstance().onReceivedMessage(message);
            RongIMClient.OnReceiveMessageListener listener = userReceiveListener;
            return listener != null && listener.onReceived(message, left);
        }
    };

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        userReceiveListener = listener;
        RongIMClient.setOnReceiveMessageListener(KIT_LISTENER);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    // ---- connection ----

    /** Connects with the app server's ry_token ("rytoken:<userId>"); extension modules hear onConnect(token). */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        // The token only goes to the stub RongIMClient; IMKit connects to RongCloud's servers,
        // which check the token against the app key.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                RongExtensionManager.getInstance().connect(token);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
        return INSTANCE;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void disconnect() {
        RongExtensionManager.getInstance().disconnect();
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongExtensionManager.getInstance().disconnect();
        RongIMClient.getInstance().logout();
    }

    // ---- user infos ----

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().setCurrentUserInfo(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return RongContext.getInstance().getCurrentUserInfo();
    }

    /** Caches the info; screens waiting for this user and onEventMainThread(UserInfo) subscribers get it. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().refreshUserInfo(userInfo);
    }

    // ---- messages ----

    /** A sent content without user info carries the current user's (setCurrentUserInfo), as the app's providers read it. */
    public Message sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // The current user's info is attached whenever the content has none; IMKit attaches it
        // only after setMessageAttachedUserInfo(true).
        if (message != null && message.getContent() != null && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(getCurrentUserInfo());
        }
        return RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         Message.ReceivedStatus receivedStatus, MessageContent content,
                                         RongIMClient.ResultCallback<Message> callback) {
        return RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, callback);
    }

    public Message insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                         MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        return RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, callback);
    }

    public void setMessageExtra(int messageId, String extra, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageExtra(messageId, extra, callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    // ---- conversations ----

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }

    // ---- screens ----

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null || targetId == null) {
            throw new IllegalArgumentException("context, type and targetId are required");
        }
        context.startActivity(conversationIntent(context, type, targetId, title));
    }

    /** The Intent startConversation sends. */
    public static Intent conversationIntent(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // ---- listener interfaces ----

    public interface UserInfoProvider {
        /** The info of a user, or null if not known now (then give it later through refreshUserInfoCache). */
        UserInfo getUserInfo(String userId);
    }

    /** Clicks in the conversation screen; return true when handled. */
    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** The older form of ConversationClickListener; return true when handled. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
