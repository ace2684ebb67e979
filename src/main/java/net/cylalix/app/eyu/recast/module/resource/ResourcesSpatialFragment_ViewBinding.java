/*
 * Connects the fragment's view fields and handlers to the views under a given root. The
 * constructor looks up each id, casts the view to the field's type, and on clickable ids installs
 * a DebouncingOnClickListener that forwards to onViewClicked. The pager instead gets an
 * OnPageChangeListener that forwards only page selections to onPageSelected. Every view that
 * receives a listener is also kept here, so that unbind can detach those listeners and null both
 * these references and the fragment's view fields. unbind works once; a second call throws
 * IllegalStateException.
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

public class ResourcesSpatialFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound marker: unbind checks it and then nulls it.
   */
  private ResourcesSpatialFragment target;

  /**
   * This and each View field below hold a view that received a listener, kept only so unbind can
   * remove that listener.
   */
  private View view2131758361;

  private View view2131756737;

  private View view2131756740;

  private View view2131756051;

  private View view2131755397;

  /**
   * The exact listener instance is kept because removeOnPageChangeListener removes only the object
   * that was added.
   */
  private ViewPager.OnPageChangeListener view2131755397OnPageChangeListener;

  private View view2131758053;

  private View view2131758056;

  private View view2131758057;

  private View view2131758060;

  private View view2131758061;

  private View view2131758065;

  private View view2131758051;

  private View view2131755312;

  @UiThread
  public ResourcesSpatialFragment_ViewBinding(final ResourcesSpatialFragment target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception that findRequiredView or castView throws when
    // the id is absent from the layout or the view has another type.
    view = Utils.findRequiredView(source, R.id.btn_classify, "field 'btnClassify' and method 'onViewClicked'");
    target.btnClassify = Utils.castView(view, R.id.btn_classify, "field 'btnClassify'", ImageView.class);
    view2131758361 = view;
    // The debouncing listener ignores a click that arrives before the previous click's re-enable
    // has run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views used only as fields get no listener, so no reference to them is kept for unbind.
    target.tabLeftTv = Utils.findRequiredViewAsType(source, R.id.tab_left_tv, "field 'tabLeftTv'", TextView.class);
    target.tabLeftLine = Utils.findRequiredViewAsType(source, R.id.tab_left_line, "field 'tabLeftLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_left, "field 'tabLeftLayout' and method 'onViewClicked'");
    target.tabLeftLayout = Utils.castView(view, R.id.tab_left, "field 'tabLeftLayout'", FrameLayout.class);
    view2131756737 = view;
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
    view2131756740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", ImageView.class);
    view2131756051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager is cast to ViewPager both for the field and for registering the listener below.
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view2131755397 = view;
    view2131755397OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      // Scroll progress is ignored; only the selection callback is forwarded.
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        // Forwards every selection, including user swipes and the smooth scrolls that the tab
        // clicks start.
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131755397OnPageChangeListener);
    // The title bar is bound as a RelativeLayout because it serves as the popup anchor for the
    // classify dialog.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleLayout'", RelativeLayout.class);
    // The enter-classroom button gets a click listener even though the fragment hides it in
    // onCreateView.
    view = Utils.findRequiredView(source, R.id.btn_enter_classroom, "field 'enterClassroomBtn' and method 'onViewClicked'");
    target.enterClassroomBtn = Utils.castView(view, R.id.btn_enter_classroom, "field 'enterClassroomBtn'", ImageView.class);
    view2131758053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These layouts and text views are bound only as fields; the fragment shown here does not read
    // them after binding.
    target.llNetdiskNewDialog1 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog1, "field 'llNetdiskNewDialog1'", LinearLayout.class);
    target.llNetdiskNewDialog2 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog2, "field 'llNetdiskNewDialog2'", LinearLayout.class);
    target.llNetdiskNewDialog3 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog3, "field 'llNetdiskNewDialog3'", LinearLayout.class);
    target.layoutNewResource = Utils.findRequiredViewAsType(source, R.id.layout_new_resource, "field 'layoutNewResource'", LinearLayout.class);
    target.mDCIMPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra, "field 'mDCIMPicItemLayout'", LinearLayout.class);
    target.mQQPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra2, "field 'mQQPicItemLayout'", LinearLayout.class);
    target.notes3 = Utils.findRequiredViewAsType(source, R.id.notes3, "field 'notes3'", TextView.class);
    target.tvFileSourceTip = Utils.findRequiredViewAsType(source, R.id.tvFileSourceTip, "field 'tvFileSourceTip'", TextView.class);
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
    // Ids bound only by method have no fragment field, so only the listener and this reference are
    // created.
    view = Utils.findRequiredView(source, R.id.btn_close1, "method 'onViewClicked'");
    view2131758056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores1, "method 'onViewClicked'");
    view2131758057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close2, "method 'onViewClicked'");
    view2131758060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores2, "method 'onViewClicked'");
    view2131758061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores3, "method 'onViewClicked'");
    view2131758065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_listarray, "method 'onViewClicked'");
    view2131758051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button is found last; its clicks call onViewClicked, which finishes the host
    // activity.
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClicked'");
    view2131755312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The fragment calls this from onDestroyView, so the views are released together with the
   * fragment's view hierarchy.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResourcesSpatialFragment target = this.target;
    // A second unbind hits this check because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the once-only check holds even if a later step
    // throws.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views of a destroyed layout.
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

    // The listeners capture the fragment, so removing them stops the views from keeping it
    // reachable.
    view2131758361.setOnClickListener(null);
    view2131758361 = null;
    view2131756737.setOnClickListener(null);
    view2131756737 = null;
    view2131756740.setOnClickListener(null);
    view2131756740 = null;
    view2131756051.setOnClickListener(null);
    view2131756051 = null;
    ((ViewPager) view2131755397).removeOnPageChangeListener(view2131755397OnPageChangeListener);
    // The listener is removed from the pager before its reference is dropped, since removal needs
    // that same instance.
    view2131755397OnPageChangeListener = null;
    view2131755397 = null;
    view2131758053.setOnClickListener(null);
    view2131758053 = null;
    view2131758056.setOnClickListener(null);
    view2131758056 = null;
    view2131758057.setOnClickListener(null);
    view2131758057 = null;
    view2131758060.setOnClickListener(null);
    view2131758060 = null;
    view2131758061.setOnClickListener(null);
    view2131758061 = null;
    view2131758065.setOnClickListener(null);
    view2131758065 = null;
    view2131758051.setOnClickListener(null);
    view2131758051 = null;
    view2131755312.setOnClickListener(null);
    view2131755312 = null;
  }
}
