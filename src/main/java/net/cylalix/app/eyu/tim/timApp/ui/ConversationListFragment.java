/*
 * Lists the IM conversations that are not stored discussions as rows, newest first. refresh reads
 * the SDK's conversation list and splits off group chats found in the discussion database. It
 * counts unread messages for both groups and reports them to a parent MessageNewFragment. It then
 * asks for each row's latest message, and the last reply to arrive sorts the rows and puts them in
 * the adapter. A generation number drops results from any refresh that a newer one has replaced.
 * Refreshes run on each resume and on each MessageEvent notice while attached.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.FriendshipInfo;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.NomalConversation;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.BaseFragment;

/**
 * The message tab's chats: the user's IM conversations other than the stored discussions, newest
 * first, each with its name, last message, time and unread count; a tap opens it. Rebuilt on each
 * message the IM tells and on resume; the unread totals go to the message tab's headers.
 */
public class ConversationListFragment extends BaseFragment implements Observer {
    BaseQuickAdapter<NomalConversation, BaseViewHolder> adapter;
    /** Counts the rebuilds, so that only the newest one shows its rows. */
    private int generation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_class_message_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // No item animator, so replacing all rows at once does not animate each change.
        recyclerView.setItemAnimator(null);
        adapter = new BaseQuickAdapter<NomalConversation, BaseViewHolder>(R.layout.item_conversation) {
            @Override
            protected void convert(BaseViewHolder helper, NomalConversation item) {
                long unread = item.getUnreadNum();
                // An avatar of 0 means none, so the default user icon is shown.
                helper.setImageResource(R.id.avatar, item.getAvatar() != 0 ? item.getAvatar() : R.drawable.ico_user_default)
                        .setText(R.id.name, item.getName())
                        .setText(R.id.last_message, item.getLastMessageSummary())
                        .setText(R.id.message_time, item.getLastMessageTime() > 0 ? TimeUtil.getTimeStr(item.getLastMessageTime()) : "")
                        .setText(R.id.unread_num, String.valueOf(unread))
                        .setGone(R.id.unread_num, unread > 0);
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                adapter.getItem(position).navToDetail(getActivity());
            }
        });
        // Added here and removed in onDestroyView, so the singleton stops calling a fragment whose
        // view is gone.
        MessageEvent.getInstance().addObserver(this);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    /** A message arrived or was sent (null: refresh only). */
    @Override
    public void update(Observable observable, Object data) {
        // refresh reads getActivity for the database lookup, so it runs only while the fragment is
        // attached.
        if (isAdded()) {
            refresh();
        }
    }

    private void refresh() {
        // For example, the first refresh takes 1. If a second refresh starts before the first
        // one's callbacks finish, those callbacks still hold 1 while generation is 2, so they
        // change nothing.
        final int mine = ++generation;
        final List<NomalConversation> rows = new ArrayList<>();
        // Kept index for index with rows, so the i-th row's latest message is fetched from the
        // i-th conversation.
        final List<TIMConversation> conversations = new ArrayList<>();
        long discussUnread = 0;
        long chatUnread = 0;
        for (TIMConversation c : TIMManagerExt.getInstance().getConversationList()) {
            // A group conversation whose peer is found in the discussion database adds to the
            // discussion count only, and gets no row.
            if (c.getType() == TIMConversationType.Group
                    && ClassMessageListFragment.getDiscussBeanFromDBById(getActivity(), c.getPeer()) != null) {
                discussUnread += new TIMConversationExt(c).getUnreadMessageNum();
                continue;
            }
            NomalConversation row = new NomalConversation(c);
            chatUnread += row.getUnreadNum();
            rows.add(row);
            conversations.add(c);
            // A one-to-one peer with no cached profile has its user info fetched using the peer
            // without its first six characters. For example, a 10-character peer sends its last 4.
            // Rows are redrawn when it arrives, but only if this refresh is still the newest.
            if (c.getType() == TIMConversationType.C2C && c.getPeer().length() > 6
                    && FriendshipInfo.getInstance().getProfile(c.getPeer()) == null) {
                ChatUtils.getInstance().getUserInfo(c.getPeer().substring(6), new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser user) {
                        if (adapter != null && mine == generation) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        // The totals are reported before the last messages load, because they come only from the
        // unread counts.
        if (getParentFragment() instanceof MessageNewFragment) {
            ((MessageNewFragment) getParentFragment()).showNums(discussUnread, chatUnread);
        }
        // A one-element array, so the anonymous callbacks can count down a value they capture.
        final int[] pending = {rows.size()};
        // With no rows, no callback will ever run, so the empty list is shown at once.
        if (pending[0] == 0) {
            adapter.setNewData(rows);
        }
        for (int i = 0; i < rows.size(); i++) {
            final NomalConversation row = rows.get(i);
            // Asks for one message; with no anchor message given, it is the newest.
            new TIMConversationExt(conversations.get(i)).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    // A failed fetch still counts down, so one error cannot keep the list from
                    // showing.
                    done();
                }

                @Override
                public void onSuccess(List<TIMMessage> msgs) {
                    // An empty reply leaves the row's last message unset.
                    if (!msgs.isEmpty()) {
                        row.setLastMessage(MessageFactory.getMessage(msgs.get(0)));
                    }
                    done();
                }

                private void done() {
                    // Only the reply that brings the count to zero shows the list, and only if no
                    // newer refresh has started.
                    if (--pending[0] == 0 && mine == generation && adapter != null) {
                        Collections.sort(rows, new Comparator<NomalConversation>() {
                            @Override
                            public int compare(NomalConversation a, NomalConversation b) {
                                // Descending by time. For example, times 200 and 100 put the row
                                // with 200 first.
                                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
                            }
                        });
                        adapter.setNewData(rows);
                    }
                }
            });
        }
    }
}
