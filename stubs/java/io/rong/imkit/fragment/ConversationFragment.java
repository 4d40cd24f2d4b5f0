// Stand-in for RongCloud IMKit (io.rong.imkit.fragment): ConversationFragment shows one conversation's stored messages (drawn by the registered providers) above a RongExtension input bar.
// The conversation comes from the host activity's intent data rong://<pkg>/conversation/<type>?targetId=..&title=..
// (see RongIM.startConversation), or from the extras "targetId" and "conversationType".
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.location.IUserInfoProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends Fragment implements IUserInfoProvider {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private ListView listView;
    private RongExtension extension;
    private MessageAdapter adapter;
    private boolean resumed;

    private final Runnable changeObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationFragment() {
    }

    private void resolve() {
        if (targetId != null || getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical() && data.getQueryParameter("targetId") != null) {
            targetId = data.getQueryParameter("targetId");
            title = data.getQueryParameter("title");
            conversationType = Conversation.ConversationType.fromName(data.getLastPathSegment());
        } else {
            targetId = intent.getStringExtra("targetId");
            title = intent.getStringExtra("title");
            conversationType = Conversation.ConversationType.fromName(intent.getStringExtra("conversationType"));
        }
        if (conversationType == null) {
            conversationType = Conversation.ConversationType.PRIVATE;
        }
    }

    public String getTargetId() {
        resolve();
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        resolve();
        return conversationType;
    }

    public String getTitle() {
        resolve();
        return title;
    }

    @Override
    public void getUserInfo(String userId, UserInfoCallback callback) {
        RongContext.getInstance().getUserInfo(userId, callback);
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    public ListView getMessageListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resolve();
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new MessageAdapter(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setFragment(this);
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RongIMClient.getInstance().addChangeObserver(changeObserver);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        refresh();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeChangeObserver(changeObserver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Reloads the stored messages; while shown, they count as read. */
    public void refresh() {
        if (adapter == null || targetId == null) {
            return;
        }
        if (resumed) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
        List<UIMessage> list = new ArrayList<>();
        // Every stored message is reloaded on each refresh; IMKit's fragment loads history a page
        // at a time and fetches older messages when the list is pulled down.
        for (Message m : RongIMClient.getInstance().getStoredMessages(conversationType, targetId)) {
            ProviderTag tag = m.getContent() == null ? null : RongContext.getInstance().getMessageProviderTag(m.getContent().getClass());
            if (tag != null && tag.hide()) {
                continue;
            }
            list.add(UIMessage.obtain(m));
        }
        adapter.setItems(list);
    }

    private static class RowHolder {
        TextView name;
        FrameLayout body;
        View child;
    }

    private class MessageAdapter extends BaseAdapter {
        private final Context context;
        private final List<IContainerItemProvider.MessageProvider> providers;
        private final List<UIMessage> items = new ArrayList<>();

        MessageAdapter(Context context) {
            this.context = context;
            this.providers = RongContext.getInstance().getMessageTemplates();
        }

        void setItems(List<UIMessage> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return providers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            UIMessage ui = items.get(position);
            if (ui.getContent() != null) {
                IContainerItemProvider.MessageProvider p = RongContext.getInstance().getMessageTemplate(ui.getContent().getClass());
                int index = providers.indexOf(p);
                if (index >= 0) {
                    return index;
                }
            }
            // Content with no registered provider gets this extra view type and is shown as its
            // summary text; IMKit draws such content with its unknown-message provider.
            return providers.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UIMessage ui = items.get(position);
            int type = getItemViewType(position);
            final IContainerItemProvider.MessageProvider provider = type < providers.size() ? providers.get(type) : null;
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row;
            final RowHolder holder;
            if (convertView == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) (8 * density);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                holder = new RowHolder();
                holder.name = new TextView(context);
                holder.name.setTextSize(12);
                holder.name.setTextColor(Color.GRAY);
                row.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.body = new FrameLayout(context);
                row.addView(holder.body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (provider != null) {
                    holder.child = provider.newView(context, holder.body);
                } else {
                    TextView text = new TextView(context);
                    text.setPadding(pad, pad, pad, pad);
                    holder.child = text;
                }
                holder.body.addView(holder.child);
                row.setTag(holder);
            } else {
                row = (LinearLayout) convertView;
                holder = (RowHolder) row.getTag();
            }
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean send = ui.getMessageDirection() == Message.MessageDirection.SEND;
            int gravity = tag != null && tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : (send ? Gravity.END : Gravity.START);
            row.setGravity(gravity);
            // A gray name line stands in for the portrait; IMKit shows the sender's avatar image
            // beside the message.
            if (tag == null || tag.showPortrait()) {
                holder.name.setVisibility(View.VISIBLE);
                UserInfo info = ui.getUserInfo();
                holder.name.setText(info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : ui.getSenderUserId());
            } else {
                holder.name.setVisibility(View.GONE);
            }
            if (provider != null) {
                provider.bindView(holder.child, position, ui.getContent(), ui);
            } else {
                ((TextView) holder.child).setText(RongContext.getInstance().getContentSummary(context, ui.getContent()));
            }
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo info = ui.getUserInfo();
                    if (info == null) {
                        info = new UserInfo(ui.getSenderUserId(), ui.getSenderUserId(), null);
                    }
                    RongIM.ConversationClickListener click = RongContext.getInstance().getConversationClickListener();
                    RongIM.ConversationBehaviorListener behavior = RongContext.getInstance().getConversationBehaviorListener();
                    if (behavior != null) {
                        behavior.onUserPortraitClick(v.getContext(), ui.getConversationType(), info);
                    } else if (click != null) {
                        click.onUserPortraitClick(v.getContext(), ui.getConversationType(), info, ui.getTargetId());
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationClickListener click = RongContext.getInstance().getConversationClickListener();
                    RongIM.ConversationBehaviorListener behavior = RongContext.getInstance().getConversationBehaviorListener();
                    boolean handled = behavior != null ? behavior.onMessageClick(v.getContext(), v, ui.getMessage())
                            : click != null && click.onMessageClick(v.getContext(), v, ui.getMessage());
                    if (!handled && provider != null) {
                        provider.onItemClick(holder.child, position, ui.getContent(), ui);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationClickListener click = RongContext.getInstance().getConversationClickListener();
                    RongIM.ConversationBehaviorListener behavior = RongContext.getInstance().getConversationBehaviorListener();
                    boolean handled = behavior != null ? behavior.onMessageLongClick(v.getContext(), v, ui.getMessage())
                            : click != null && click.onMessageLongClick(v.getContext(), v, ui.getMessage());
                    if (!handled && provider != null) {
                        provider.onItemLongClick(holder.child, position, ui.getContent(), ui);
                    }
                    return true;
                }
            });
            return row;
        }
    }
}
