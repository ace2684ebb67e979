/*
 * Shows two pages about one discussion in a ViewPager, SpeechViewFragment then
 * SpeechDetialFragment, kept in step with two radio buttons. The topic, an admin flag and the
 * starting tab come from the Intent, and launch always sets the flag to true. Checking a button
 * moves the pager, and swiping the pager checks the matching button, so either control leads the
 * other. mClassMessageBean and isAdmin are public fields.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.BaseActivity;

public class DiscussionStatisticsActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{

    @BindView(R.id.leftBtn)
    ImageButton leftBtn;

    @BindView(R.id.action_bar)
    RelativeLayout actionBar;

    @BindView(R.id.harvest)
    RadioButton harvest;

    @BindView(R.id.resource)
    RadioButton resource;
    @BindView(R.id.viewPager)
    ViewPager    viewPager;

    /**
     * Read from the Intent in onCreate; null if it was started without one.
     */
    public ClassMessageBean mClassMessageBean;
    private int tabIndex = 0;
    public boolean isAdmin = true;

    /**
     * tabIndex 0 opens the first page; any other value opens the second.
     */
    public static void launch(Context context,ClassMessageBean mClassMessageBean,int tabIndex)
    {
        Intent intent = new Intent(context,DiscussionStatisticsActivity.class);
        intent.putExtra("ClassMessageBean", mClassMessageBean);
        intent.putExtra("isAdmin", true);
        intent.putExtra("tabIndex", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_statistics_activity);
        ButterKnife.bind(this);

        mClassMessageBean = (ClassMessageBean)getIntent().getSerializableExtra("ClassMessageBean");
        isAdmin = getIntent().getBooleanExtra("isAdmin",false);
        tabIndex = getIntent().getIntExtra("tabIndex",0);

        // Page order is fixed: index 0 pairs with harvest and index 1 with resource.
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(new SpeechViewFragment());
        mFragments.add(new SpeechDetialFragment());
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(),mFragments));
        viewPager.addOnPageChangeListener(this);
        // performClick checks the button, which fires onViewCheckedChange and selects the page.
        if (tabIndex == 0){
            harvest.performClick();
        }else {
            resource.performClick();
        }
    }

    /**
     * Acts only on a button becoming checked. Setting both buttons keeps exactly one checked; the
     * uncheck events this causes fall through, since checked is false.
     */
    @OnCheckedChanged({R.id.harvest, R.id.resource})
    public void onViewCheckedChange(CompoundButton v, boolean checked)
    {
        int id = v.getId();
        if (checked)
        {
            harvest.setChecked(id == R.id.harvest);
            resource.setChecked(id == R.id.resource);
            if (id == R.id.harvest)
            {
                viewPager.setCurrentItem(0);
            } else
            {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Checking the button for the page the pager now shows calls onViewCheckedChange, which
        // asks the pager for that same page.
        switch (position)
        {
            case 0:
                harvest.setChecked(true);
                break;
            case 1:
                resource.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Finishes the screen when the clicked view is leftBtn; any other id that reaches here is
     * ignored.
     */
    @OnClick({2131755312, 2131755256})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.leftBtn:
                finish();
                break;
        }
    }
}
