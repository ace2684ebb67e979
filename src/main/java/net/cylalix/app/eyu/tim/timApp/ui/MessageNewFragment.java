/*
 * Holds the message tab, a two-page ViewPager with discussions at index 0 and chats at index 1.
 * Tapping a header, the toggle or an add button moves the pager or opens the group-create screen.
 * onPageSelected restyles the headers for each page, including the first. The host pushes unread
 * counts in through showNums. The "not logged in" tip is rechecked on each resume and with each
 * count update. The add button is shown only to a logged-in user who is neither a student nor a
 * parent.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;

/**
 * The message tab: the discussions (page 0, ClassMessageListFragment) and the chats (page 1,
 * ConversationListFragment) under two headers with their unread counts.
 */
public class MessageNewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    TextView discussNum;
    TextView chatNum;
    View notice;
    ViewPager viewPager;
    TextView discussTv;
    TextView chatTv;
    FrameLayout discussContainer;
    LinearLayout rightBtn;
    LinearLayout change;
    Button networkTip;
    View discussNotice;
    ImageView add;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the binding lasts
     * only as long as the view does.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_new, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ClassMessageListFragment());
        fragments.add(new ConversationListFragment());
        // Page order matters: onViewClick and onPageSelected treat index 0 as discussions and 1 as
        // chats. The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        // A listener added to the pager is not told about the page already showing, so the headers
        // are styled for page 0 here by hand.
        onPageSelected(0);
        // as the no-discussion view decides: pupils and parents start no discussion
        JyUser user = EyuApplication.I.getJyUser();
        boolean creates = user != null && !UserType.STUDENT.toString().equals(user.getUsertype())
                && !UserType.PARENT.toString().equals(user.getUsertype());
        rightBtn.setVisibility(creates ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip shows whenever the IM SDK reports no logged-in user. It is rechecked on every
        // resume because the login can change while the tab is away.
        networkTip.setVisibility(TIMManager.getInstance().getLoginUser() == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped together with the view.
        unbinder.unbind();
    }

    /** The unread counts of the discussions and of the chats, shown on their headers. */
    public void showNums(long discuss, long chat) {
        // Counts can arrive when the header views are not set, such as before the view is created;
        // they are then ignored.
        if (discussNum == null) {
            return;
        }
        // A count of zero or less hides its badge, but the text is still written, so the badge is
        // current when it shows again.
        discussNum.setVisibility(discuss > 0 ? View.VISIBLE : View.GONE);
        discussNum.setText(String.valueOf(discuss));
        chatNum.setVisibility(chat > 0 ? View.VISIBLE : View.GONE);
        chatNum.setText(String.valueOf(chat));
        // Each count update also rechecks the login tip, the same way onResume does.
        networkTip.setVisibility(TIMManager.getInstance().getLoginUser() == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles clicks on the two header containers, the page toggle and the two add buttons, chosen
     * by view id; any other id does nothing.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.discuss_container:
                viewPager.setCurrentItem(0);
                break;
            case R.id.chat_container:
                viewPager.setCurrentItem(1);
                break;
            case R.id.change:
                // Flips between the two pages: 1 - 0 = 1 and 1 - 1 = 0. This only works because
                // the adapter has exactly two pages.
                viewPager.setCurrentItem(1 - viewPager.getCurrentItem());
                break;
            case R.id.rightBtn:
            // Both ids open the same group-create screen in its message mode.
            case R.id.add:
                ClassCreateOftenGroupActivity.enterIn(getActivity(), "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, "", null, 0);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected header takes the first color and the other the second. The underline of the
        // unselected page is made INVISIBLE rather than GONE, so it keeps its space and the
        // headers do not shift.
        discussTv.setTextColor(position == 0 ? Color.parseColor("#1e88e5") : Color.parseColor("#555555"));
        chatTv.setTextColor(position == 1 ? Color.parseColor("#1e88e5") : Color.parseColor("#555555"));
        discussNotice.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        notice.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
