/*
 * Looks up the fragment's pinned list, empty view and index bar by id in the given root view,
 * casts them to their widget types and stores them in the fragment's fields. unbind clears those
 * fields once, and a second call throws; no click handlers are set, so nothing else needs
 * releasing.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * Binds the views of ClassTeacherChooseFragment from fragment_teacher_choose.
 */
public class ClassTeacherChooseFragment_ViewBinding implements Unbinder {
  private ClassTeacherChooseFragment target;

  /**
   * Takes the fragment's inflated root as source. Each lookup throws if the id is missing or the
   * view has another type.
   */
  @UiThread
  public ClassTeacherChooseFragment_ViewBinding(ClassTeacherChooseFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.indexbarView = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbarView'", IndexBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassTeacherChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.empty_view = null;
    target.indexbarView = null;
  }
}
