/*
 * Wires DiscussionStatisticsActivity's views for ButterKnife: the constructor looks up each view
 * by id under the given root, stores it in the activity's field and attaches listeners that
 * forward to the activity, and unbind reverses this. The two radio buttons forward check changes
 * to onViewCheckedChange, and the back button and action bar forward clicks to onViewClicked.
 * Views that carry a listener are also kept here so that unbind can detach them, and unbind may
 * run only once per binding.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class DiscussionStatisticsActivity_ViewBinding implements Unbinder {
  private DiscussionStatisticsActivity target;

  private View harvestView;

  private View resourceView;

  private View leftBtnView;

  private View actionBarView;

  @UiThread
  public DiscussionStatisticsActivity_ViewBinding(DiscussionStatisticsActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscussionStatisticsActivity_ViewBinding(final DiscussionStatisticsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string only feeds that error
    // message.
    view = Utils.findRequiredView(source, R.id.harvest, "field 'harvest' and method 'onViewCheckedChange'");
    target.harvest = Utils.castView(view, R.id.harvest, "field 'harvest'", RadioButton.class);
    harvestView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.resource, "field 'resource' and method 'onViewCheckedChange'");
    target.resource = Utils.castView(view, R.id.resource, "field 'resource'", RadioButton.class);
    resourceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedChange(p0, p1);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.leftBtn, "field 'leftBtn'", ImageButton.class);
    leftBtnView = view;
    // The debouncing listener drops further clicks until it re-enables itself on the next
    // main-thread pass, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_bar, "field 'actionBar' and method 'onViewClicked'");
    target.actionBar = Utils.castView(view, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
    actionBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscussionStatisticsActivity target = this.target;
    // Clearing target first turns a second unbind call into this exception rather than a second
    // pass over fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.harvest = null;
    target.resource = null;
    target.viewPager = null;
    target.leftBtn = null;
    target.actionBar = null;

    ((CompoundButton) harvestView).setOnCheckedChangeListener(null);
    harvestView = null;
    ((CompoundButton) resourceView).setOnCheckedChangeListener(null);
    resourceView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    actionBarView.setOnClickListener(null);
    actionBarView = null;
  }
}
