/*
 * Connects ResourcesMainFragment to the views of its inflated layout and routes their events to
 * it. The constructor looks up each required view under source, stores the typed view in the
 * fragment's fields, and attaches listeners that call onViewClicked or onPageSelected. Each view
 * that gets a listener is also kept privately, so that unbind can detach exactly what was
 * attached. unbind clears the fragment's fields and those listeners, and may run only once per
 * instance.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ResourcesMainFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: unbind sets it to null and refuses to run when it already
   * is.
   */
  private ResourcesMainFragment target;

  /**
   * These references exist only so that unbind can remove listeners. Six of them (the close, add
   * and left buttons) have no matching field on the fragment.
   */
  private View btnClassifyView;
  private View tabLeftLayoutView;
  private View tabRightLayoutView;
  private View btnUploadView;
  private View viewPagerView;
  /**
   * Kept so the identical listener instance can be passed to removeOnPageChangeListener later.
   */
  private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
  private View enterClassroomBtnView;
  private View btnUploadListarrayView;
  private View btnClose1View;
  private View addToRes1View;
  private View btnClose2View;
  private View addToRes2View;
  private View addToRes3View;
  private View leftBtnView;

  @UiThread
  public ResourcesMainFragment_ViewBinding(final ResourcesMainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_classify, "field 'btnClassify' and method 'onViewClicked'");
    target.btnClassify = Utils.castView(view, R.id.btn_classify, "field 'btnClassify'", ImageView.class);
    btnClassifyView = view;
    // The debouncing listener drops clicks that arrive before its re-enable, posted after the
    // first click, has run. A rapid double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share this one handler, so the fragment has to tell them apart by
        // the clicked view p0.
        target.onViewClicked(p0);
      }
    });
    target.tabLeftTv = Utils.findRequiredViewAsType(source, R.id.tab_left_tv, "field 'tabLeftTv'", TextView.class);
    target.tabLeftLine = Utils.findRequiredViewAsType(source, R.id.tab_left_line, "field 'tabLeftLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_left, "field 'tabLeftLayout' and method 'onViewClicked'");
    target.tabLeftLayout = Utils.castView(view, R.id.tab_left, "field 'tabLeftLayout'", FrameLayout.class);
    tabLeftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabRightTv = Utils.findRequiredViewAsType(source, R.id.tab_right_tv, "field 'tabRightTv'", TextView.class);
    target.tabRightLine = Utils.findRequiredViewAsType(source, R.id.tab_right_line, "field 'tabRightLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_right, "field 'tabRightLayout' and method 'onViewClicked'");
    target.tabRightLayout = Utils.castView(view, R.id.tab_right, "field 'tabRightLayout'", FrameLayout.class);
    tabRightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", ImageView.class);
    btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager is bound both as a field and for page selection; the description string names
    // both.
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    viewPagerView = view;
    // Only onPageSelected is forwarded; scroll progress and scroll state changes are ignored.
    viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerPageChangeListener);
    // Views from here to tvUploadCount are fields only and receive no listener.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_enter_classroom, "field 'enterClassroomBtn' and method 'onViewClicked'");
    target.enterClassroomBtn = Utils.castView(view, R.id.btn_enter_classroom, "field 'enterClassroomBtn'", ImageView.class);
    enterClassroomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNetdiskNewDialog1 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog1, "field 'llNetdiskNewDialog1'", LinearLayout.class);
    target.llNetdiskNewDialog2 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog2, "field 'llNetdiskNewDialog2'", LinearLayout.class);
    target.llNetdiskNewDialog3 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog3, "field 'llNetdiskNewDialog3'", LinearLayout.class);
    target.layoutNewResource = Utils.findRequiredViewAsType(source, R.id.layout_new_resource, "field 'layoutNewResource'", LinearLayout.class);
    target.mDCIMPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra, "field 'mDCIMPicItemLayout'", LinearLayout.class);
    target.mQQPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra2, "field 'mQQPicItemLayout'", LinearLayout.class);
    target.notes3 = Utils.findRequiredViewAsType(source, R.id.notes3, "field 'notes3'", TextView.class);
    target.tvFileSourceTip = Utils.findRequiredViewAsType(source, R.id.tvFileSourceTip, "field 'tvFileSourceTip'", TextView.class);
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload_listarray, "field 'btnUploadListarray' and method 'onViewClicked'");
    target.btnUploadListarray = Utils.castView(view, R.id.btn_upload_listarray, "field 'btnUploadListarray'", FrameLayout.class);
    btnUploadListarrayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, views are bound only for clicks and are not exposed as fragment fields.
    view = Utils.findRequiredView(source, R.id.btn_close1, "method 'onViewClicked'");
    btnClose1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores1, "method 'onViewClicked'");
    addToRes1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close2, "method 'onViewClicked'");
    btnClose2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores2, "method 'onViewClicked'");
    addToRes2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores3, "method 'onViewClicked'");
    addToRes3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClicked'");
    leftBtnView = view;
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
    ResourcesMainFragment target = this.target;
    // A second unbind, or one after the fields were cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the check above.
    this.target = null;

    // Nulling the fragment's view fields lets the views be released while the fragment object
    // itself lives on.
    target.btnClassify = null;
    target.tabLeftTv = null;
    target.tabLeftLine = null;
    target.tabLeftLayout = null;
    target.tabRightTv = null;
    target.tabRightLine = null;
    target.tabRightLayout = null;
    target.btnUpload = null;
    target.viewPager = null;
    target.titleLayout = null;
    target.enterClassroomBtn = null;
    target.llNetdiskNewDialog1 = null;
    target.llNetdiskNewDialog2 = null;
    target.llNetdiskNewDialog3 = null;
    target.layoutNewResource = null;
    target.mDCIMPicItemLayout = null;
    target.mQQPicItemLayout = null;
    target.notes3 = null;
    target.tvFileSourceTip = null;
    target.tvUploadCount = null;
    target.btnUploadListarray = null;

    // Each anonymous listener captures the fragment, so detaching them drops the views' references
    // back to it.
    btnClassifyView.setOnClickListener(null);
    btnClassifyView = null;
    tabLeftLayoutView.setOnClickListener(null);
    tabLeftLayoutView = null;
    tabRightLayoutView.setOnClickListener(null);
    tabRightLayoutView = null;
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerPageChangeListener);
    // The pager's listener is removed before the reference is cleared, since removal needs that
    // same instance.
    viewPagerPageChangeListener = null;
    viewPagerView = null;
    enterClassroomBtnView.setOnClickListener(null);
    enterClassroomBtnView = null;
    btnUploadListarrayView.setOnClickListener(null);
    btnUploadListarrayView = null;
    btnClose1View.setOnClickListener(null);
    btnClose1View = null;
    addToRes1View.setOnClickListener(null);
    addToRes1View = null;
    btnClose2View.setOnClickListener(null);
    btnClose2View = null;
    addToRes2View.setOnClickListener(null);
    addToRes2View = null;
    addToRes3View.setOnClickListener(null);
    addToRes3View = null;
    // This is the last listener removed; after this point the binding holds no views and no
    // fragment.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
