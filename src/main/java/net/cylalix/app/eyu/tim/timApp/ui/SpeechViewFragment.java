/*
 * Shows, for one discussion, which members have and have not been counted by a server statistic
 * (viewed by default; subclasses change the query and labels). First the IM SDK's member list is
 * fetched, with the publisher removed. Then the statistic is run on a background task, and its ids
 * are matched against the members. show() draws the donut and two name lists, and it runs again
 * each time a missing user's name is fetched.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PieChartUtils;
import net.cylalix.app.eyu.ui.BaseFragment;

/**
 * Statistics tab of who has viewed the discussion: the donut of the members (the publisher aside)
 * who have and have not, from the server's statistics, and their names in two lists.
 */
public class SpeechViewFragment extends BaseFragment {
    /**
     * Kept so that show() can find its views on each redraw.
     */
    private View rootView;
    /** The members' person ids, and those of them the server counts. */
    private final List<String> members = new ArrayList<>();
    /**
     * Always a subset of members, kept in the members' order.
     */
    private final List<String> done = new ArrayList<>();

    /** What this tab counts: viewed. */
    protected String doneWord() {
        return "已查看";
    }

    /**
     * Label for the members not counted; subclasses override it together with doneWord and query.
     */
    protected String undoneWord() {
        return "未查看";
    }

    /**
     * Hook for the statistic; a subclass swaps in another server count here.
     */
    protected void query(String groupId, DataStatistics.CallBack callBack) {
        DataStatistics.getLookNum(groupId, callBack);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speech_statistics, container, false);
        // The host must be a DiscussionStatisticsActivity, or this cast fails. Its bean supplies
        // the discussion id and the publisher's id.
        final ClassMessageBean bean = ((DiscussionStatisticsActivity) getActivity()).mClassMessageBean;
        // The statistics load only after the member list succeeds. On an error only a toast
        // appears and the chart stays empty.
        TIMGroupManagerExt.getInstance().getGroupMembers(bean.discussionId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                // The callback may come after the fragment has left its activity, and a toast then
                // has no context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                for (TIMGroupMemberInfo info : list) {
                    // An IM identifier longer than six characters loses its first six to give the
                    // person id; for example, a ten-character id keeps its last four. Ids of six
                    // characters or fewer are kept whole.
                    String personId = info.getUser().length() > 6 ? info.getUser().substring(6) : info.getUser();
                    // The publisher is left out, so the counts cover only the other members.
                    if (!personId.equals(bean.publishId)) {
                        members.add(personId);
                    }
                }
                loadStatistics(bean.discussionId);
            }
        });
        return rootView;
    }

    private void loadStatistics(final String groupId) {
        // query runs on a background thread, and onPostExecute handles its result on the main
        // thread.
        new AsyncTask<Void, Void, List<String>>() {
            private String error;

            @Override
            protected List<String> doInBackground(Void... voids) {
                final List<String> ids = new ArrayList<>();
                // The returned list holds the ids the callback has added. noDoList is not used,
                // because the undone group is worked out as the members missing from doList.
                query(groupId, new DataStatistics.CallBack() {
                    @Override
                    public void getDoOrToDoList(int count, List<String> doList, List<String> noDoList) {
                        ids.addAll(doList);
                    }

                    @Override
                    public void onError(String msg) {
                        error = msg;
                    }
                });
                return ids;
            }

            @Override
            protected void onPostExecute(List<String> ids) {
                // An error reported by the callback gets a toast and draws nothing.
                if (error != null) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Only members count, so ids outside the member list, such as the publisher's, are
                // dropped. For example, members [a, b, c] and ids [b, x] give done = [b].
                for (String id : members) {
                    if (ids.contains(id)) {
                        done.add(id);
                    }
                }
                // Draws once with the names known now; a member with no cached user appears by raw
                // id.
                show();
                // Each member missing from userMap is looked up. getUserInfo stores a found user
                // in userMap, and every answer redraws, so names replace ids as they arrive.
                for (String id : members) {
                    if (!EyuApplication.userMap.containsKey(id)) {
                        ChatUtils.getInstance().getUserInfo(id, new ChatUtils.CallBack<JyUser>() {
                            @Override
                            public void doNext(JyUser data) {
                                show();
                            }
                        });
                    }
                }
            }
        }.execute();
    }

    private void show() {
        // No view means the fragment's view is gone, so there is nothing to draw into.
        if (getView() == null) {
            return;
        }
        List<String> doneNames = new ArrayList<>();
        List<String> undoneNames = new ArrayList<>();
        // Each member lands in exactly one group, so the two counts always add up to
        // members.size().
        for (String id : members) {
            JyUser user = EyuApplication.userMap.get(id);
            (done.contains(id) ? doneNames : undoneNames).add(user == null ? id : user.getName());
        }
        // The donut uses the two counts and is labeled with this tab's doneWord.
        PieChartUtils.initPieChart((PieChart) rootView.findViewById(R.id.pie_chart), doneNames.size(), undoneNames.size(), doneWord());
        ((TextView) rootView.findViewById(R.id.done_title)).setText(doneWord() + "(" + doneNames.size() + ")");
        ((TextView) rootView.findViewById(R.id.done_list)).setText(TextUtils.join("、", doneNames));
        ((TextView) rootView.findViewById(R.id.undone_title)).setText(undoneWord() + "(" + undoneNames.size() + ")");
        ((TextView) rootView.findViewById(R.id.undone_list)).setText(TextUtils.join("、", undoneNames));
    }
}
