// Stand-in for RongCloud IMKit (io.rong.imkit.fragment): ConversationListFragment lists the stored conversations through a ConversationListAdapter; a tap opens the conversation.
// setUri(rong://<pkg>/conversationlist?private=false&system=true) limits the list to the types named as parameters.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];
    private ListView listView;

    private final Runnable changeObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationListFragment() {
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            refresh();
        }
    }

    public ConversationListAdapter getAdapter() {
        return adapter;
    }

    public void setUri(Uri uri) {
        List<Conversation.ConversationType> list = new ArrayList<>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                Conversation.ConversationType t = Conversation.ConversationType.fromName(name);
                if (t != null) {
                    list.add(t);
                }
            }
        }
        types = list.toArray(new Conversation.ConversationType[0]);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
        if (adapter == null) {
            adapter = new ConversationListAdapter(inflater.getContext());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation c = adapter.getItem(position);
                RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(),
                        c.getConversationTargetId(), c.getUIConversationTitle());
            }
        });
        RongIMClient.getInstance().addChangeObserver(changeObserver);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeChangeObserver(changeObserver);
        listView = null;
        super.onDestroyView();
    }

    /** Reloads the conversations from the store. */
    public void refresh() {
        if (adapter == null || listView == null || getContext() == null) {
            return;
        }
        adapter.clear();
        for (Conversation c : RongIMClient.getInstance().getStoredConversations(types)) {
            adapter.add(UIConversation.obtain(getContext(), c));
        }
        adapter.notifyDataSetChanged();
    }
}
