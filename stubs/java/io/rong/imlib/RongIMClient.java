// Stand-in for RongCloud IMLib (io.rong.imlib): RongIMClient keeps conversations and messages on the device in memory, per connected user.
// connect(token) accepts the app server's ry_token "rytoken:<userId>" and reports that user id; anything else
// calls ConnectCallback.onTokenIncorrect(). Sends succeed while connected and are stored; callbacks run on the
// calling thread.
// Stand-in calls for runs and tests:
//   RongIMClient.deliverIncoming(Message) / deliverIncoming(type, targetId, senderUserId, content): an incoming
//     message arrives: it is stored (per its @MessageTag flag), counted unread and passed to the
//     OnReceiveMessageListener; returns the stored Message.
//   RongIMClient.simulateKickedOffline(): the connection status listener gets KICKED_OFFLINE_BY_OTHER_CLIENT.
//   RongIMClient.getInstance().getStoredMessages(type, targetId) / getStoredConversations(): what is stored.
//   RongIMClient.reset(): forget everything (users, messages, listeners).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    /** Prefix of the tokens the app-server stand-in issues: "rytoken:" + userId. */
    public static final String TOKEN_PREFIX = "rytoken:";

    private static final RongIMClient INSTANCE = new RongIMClient();

    private Context context;
    private String appKey;
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private String storeUserId = "";
    private final Map<String, Store> stores = new HashMap<>();
    private int nextMessageId = 1;
    private OnReceiveMessageListener receiveMessageListener;
    private ConnectionStatusListener connectionStatusListener;
    private final List<Runnable> changeObservers = new CopyOnWriteArrayList<>();

    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
        final Map<Integer, Message> byId = new HashMap<>();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- set-up ----

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String appKey) {
        synchronized (INSTANCE) {
            INSTANCE.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
            INSTANCE.appKey = appKey;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    /** Registers a message class; it must carry @MessageTag. */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        MessageTag tag = messageContentClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(messageContentClass.getName() + " has no @MessageTag");
        }
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.put(tag.value(), messageContentClass);
        }
    }

    /** The class registered under an object name (the @MessageTag value), or null. */
    public Class<? extends MessageContent> getRegisteredMessageType(String objectName) {
        synchronized (this) {
            return messageTypes.get(objectName);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    // ---- connection ----

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    private void doConnect(String token, ConnectCallback callback) {
        String userId = token != null && token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()).trim() : null;
        if (TextUtils.isEmpty(userId)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || !userId.equals(currentUserId)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        }
        synchronized (this) {
            currentUserId = userId;
            storeUserId = userId;
            status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            status = newStatus;
        }
        notifyStatus(newStatus);
    }

    private void notifyStatus(ConnectionStatusListener.ConnectionStatus s) {
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(s);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The connected user's id, or null before any connect. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Disconnects; the user's messages stay on the device. */
    public void disconnect() {
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** Disconnects and stops receiving. */
    public void logout() {
        disconnect();
        synchronized (this) {
            currentUserId = null;
        }
    }

    private boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    // ---- stand-in calls for runs and tests ----

    /** An incoming message arrives (see the file header). */
    public static Message deliverIncoming(Message message) {
        return INSTANCE.receive(message);
    }

    public static Message deliverIncoming(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        return INSTANCE.receive(message);
    }

    /** Another client logged in with the same user: the status listener gets KICKED_OFFLINE_BY_OTHER_CLIENT. */
    public static void simulateKickedOffline() {
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    /** Forgets all users, messages and listeners. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.stores.clear();
            INSTANCE.currentUserId = null;
            INSTANCE.storeUserId = "";
            INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            INSTANCE.nextMessageId = 1;
        }
        INSTANCE.receiveMessageListener = null;
        INSTANCE.connectionStatusListener = null;
        INSTANCE.changeObservers.clear();
    }

    /** Called (on the main thread) after any stored message or conversation changes; used by the kit's views. */
    public void addChangeObserver(Runnable observer) {
        if (observer != null && !changeObservers.contains(observer)) {
            changeObservers.add(observer);
        }
    }

    public void removeChangeObserver(Runnable observer) {
        changeObservers.remove(observer);
    }

    /** The messages of one conversation, oldest first (a copy). */
    public List<Message> getStoredMessages(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            List<Message> list = store().messages.get(key(type, targetId));
            return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
        }
    }

    /** All conversations, top ones first, then by latest time (copies). */
    public List<Conversation> getStoredConversations(Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            for (Conversation c : store().conversations.values()) {
                if (matches(c.getConversationType(), types)) {
                    result.add(c.copy());
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                long ta = Math.max(a.getSentTime(), a.getReceivedTime());
                long tb = Math.max(b.getSentTime(), b.getReceivedTime());
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return result;
    }

    public int getStoredTotalUnreadCount() {
        int total = 0;
        synchronized (this) {
            for (Conversation c : store().conversations.values()) {
                total += c.getUnreadMessageCount();
            }
        }
        return total;
    }

    private static boolean matches(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    // ---- storage ----

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.name()) + ":" + targetId;
    }

    private Store store() {
        Store s = stores.get(storeUserId);
        if (s == null) {
            s = new Store();
            stores.put(storeUserId, s);
        }
        return s;
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISCOUNTED : tag.flag();
    }

    /** Gives the message an id and stores it if its type is persisted; updates its conversation. */
    private Message store(Message message, boolean countUnread) {
        int flag = flagOf(message.getContent());
        boolean persisted = (flag & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED;
        boolean counted = (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            if (message.getObjectName() != null) {
                message.setObjectName(message.getObjectName());
            }
            if (!persisted) {
                return message;
            }
            Store s = store();
            String k = key(message.getConversationType(), message.getTargetId());
            List<Message> list = s.messages.get(k);
            if (list == null) {
                list = new ArrayList<>();
                s.messages.put(k, list);
            }
            list.add(message);
            s.byId.put(message.getMessageId(), message);
            Conversation c = conversation(s, message.getConversationType(), message.getTargetId(), true);
            c.setLatestMessage(message.getContent());
            c.setLatestMessageId(message.getMessageId());
            c.setObjectName(message.getObjectName());
            c.setSenderUserId(message.getSenderUserId());
            c.setSentTime(message.getSentTime());
            c.setReceivedTime(message.getReceivedTime());
            if (countUnread && counted && (message.getReceivedStatus() == null || !message.getReceivedStatus().isRead())) {
                c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            }
        }
        notifyChanged();
        return message;
    }

    private Conversation conversation(Store s, Conversation.ConversationType type, String targetId, boolean create) {
        String k = key(type, targetId);
        Conversation c = s.conversations.get(k);
        if (c == null && create) {
            c = Conversation.obtain(type, targetId, null);
            s.conversations.put(k, c);
        }
        return c;
    }

    private void notifyChanged() {
        if (changeObservers.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (Runnable r : changeObservers) {
                r.run();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Runnable r : changeObservers) {
                        r.run();
                    }
                }
            });
        }
    }

    private Message receive(Message message) {
        if (message == null || message.getContent() == null) {
            throw new IllegalArgumentException("message and its content are required");
        }
        if (message.getConversationType() == null) {
            message.setConversationType(Conversation.ConversationType.PRIVATE);
        }
        if (message.getTargetId() == null) {
            message.setTargetId(message.getSenderUserId());
        }
        if (message.getSenderUserId() == null) {
            message.setSenderUserId(message.getTargetId());
        }
        long now = System.currentTimeMillis();
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        if (message.getReceivedStatus() == null) {
            message.setReceivedStatus(new Message.ReceivedStatus(0));
        }
        if (message.getSentTime() == 0) {
            message.setSentTime(now);
        }
        message.setReceivedTime(now);
        if (message.getUId() == null) {
            message.setUId(UUID.randomUUID().toString());
        }
        store(message, true);
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        return message;
    }

    // ---- messages ----

    public Message sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return message;
        }
        long now = System.currentTimeMillis();
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId != null ? currentUserId : storeUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(now);
        store(message, false);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (isConnected()) {
            message.setSentStatus(Message.SentStatus.SENT);
            message.setUId(UUID.randomUUID().toString());
            notifyChanged();
            if (callback != null) {
                callback.onSuccess(message);
            }
        } else {
            message.setSentStatus(Message.SentStatus.FAILED);
            notifyChanged();
            if (callback != null) {
                callback.onError(message, ErrorCode.IPC_DISCONNECT);
            }
        }
        return message;
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        return sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                         ResultCallback<Message> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return null;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setSentTime(sentTime);
        message.setReceivedTime(System.currentTimeMillis());
        store(message, true);
        if (callback != null) {
            callback.onSuccess(message);
        }
        return message;
    }

    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         Message.ReceivedStatus receivedStatus, MessageContent content,
                                         ResultCallback<Message> callback) {
        return insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public Message insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                         MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return null;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId != null ? currentUserId : storeUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(sentStatus == null ? Message.SentStatus.SENT : sentStatus);
        message.setSentTime(sentTime);
        store(message, false);
        if (callback != null) {
            callback.onSuccess(message);
        }
        return message;
    }

    public Message insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                         MessageContent content, ResultCallback<Message> callback) {
        return insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    /**
     * Up to count messages older than oldestMessageId (-1: from the newest), newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> all = getStoredMessages(type, targetId);
        List<Message> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = all.get(i);
            if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) {
                result.add(m);
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message m;
        synchronized (this) {
            m = store().byId.get(messageId);
        }
        if (callback == null) {
            return;
        }
        if (m == null) {
            callback.onError(ErrorCode.RC_MSG_NOT_FOUND);
        } else {
            callback.onSuccess(m);
        }
    }

    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback) {
        Message m;
        synchronized (this) {
            m = store().byId.get(messageId);
            if (m != null) {
                m.setExtra(extra);
            }
        }
        if (m != null) {
            notifyChanged();
        }
        if (callback != null) {
            if (m == null) {
                callback.onError(ErrorCode.RC_MSG_NOT_FOUND);
            } else {
                callback.onSuccess(true);
            }
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Store s = store();
            if (messageIds != null) {
                for (int id : messageIds) {
                    Message m = s.byId.remove(id);
                    if (m != null) {
                        List<Message> list = s.messages.get(key(m.getConversationType(), m.getTargetId()));
                        if (list != null) {
                            list.remove(m);
                        }
                    }
                }
            }
        }
        notifyChanged();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Store s = store();
            List<Message> list = s.messages.remove(key(type, targetId));
            if (list != null) {
                for (Message m : list) {
                    s.byId.remove(m.getMessageId());
                }
            }
            Conversation c = conversation(s, type, targetId, false);
            if (c != null) {
                c.setLatestMessage(null);
                c.setLatestMessageId(-1);
                c.setUnreadMessageCount(0);
            }
        }
        notifyChanged();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    // ---- conversations ----

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (callback != null) {
            callback.onSuccess(getStoredConversations(types));
        }
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation c;
        synchronized (this) {
            c = conversation(store(), type, targetId, false);
            c = c == null ? null : c.copy();
        }
        if (callback != null) {
            callback.onSuccess(c);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = store().conversations.remove(key(type, targetId)) != null;
        }
        notifyChanged();
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        if (type == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        synchronized (this) {
            conversation(store(), type, targetId, true).setTop(isTop);
        }
        notifyChanged();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        if (callback != null) {
            callback.onSuccess(getStoredTotalUnreadCount());
        }
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int count;
        synchronized (this) {
            Conversation c = conversation(store(), type, targetId, false);
            count = c == null ? 0 : c.getUnreadMessageCount();
        }
        if (callback != null) {
            callback.onSuccess(count);
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (this) {
            Store s = store();
            Conversation c = conversation(s, type, targetId, false);
            if (c != null && c.getUnreadMessageCount() != 0) {
                c.setUnreadMessageCount(0);
                changed = true;
            }
            List<Message> list = s.messages.get(key(type, targetId));
            if (list != null) {
                for (Message m : list) {
                    if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getReceivedStatus() != null) {
                        m.getReceivedStatus().setRead();
                    }
                }
            }
        }
        if (changed) {
            notifyChanged();
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    // ---- nested types ----

    public static abstract class ResultCallback<T> {
        public ResultCallback() {
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess(userId) after a connect; onTokenIncorrect() for a token that is empty or not issued by the app server. */
    public static abstract class ConnectCallback extends ResultCallback<String> {
        public ConnectCallback() {
        }

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** @param left how many messages are still waiting after this one */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "IPC is not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_MSG_NOT_FOUND(33004, "message not found"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }
    }
}
