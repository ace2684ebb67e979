/*
 * Binds a mixed list of department beans, class entries, spacer strings and contacts to a list
 * view, for browsing or selecting address-book entries. The class of each element picks one of
 * three row layouts. An edit type fixed at construction decides whether rows show checkboxes, open
 * the next organisation level, or report a single pick. Drill-down clicks build an Intent for
 * OrganizeActivity that carries the host activity's tab path plus one new TabBean, so the Context
 * must be that activity. Selection clicks flip a bean's isChecked, mirror it into SelectManager,
 * then send a REFRESH_COUNT broadcast.
 */
package net.cylalix.app.eyu.ui.addressbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.OrganizeActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * Serves a PinnedSectionListView but reports no pinned view type, so every row scrolls like a
 * plain list row.
 */
public class GroupAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
    /**
     * This is the caller's own list, stored as passed. The constructor may insert rows into it,
     * and every lookup reads it by position.
     */
    public ArrayList<Object> deptBeens;
    Context mContex;
    /**
     * 0 browses, 1 shows checkboxes and toggles selection, and 2 broadcasts a single chosen
     * contact. It is assigned only in the constructor, so view setup that depends on it can happen
     * once per created row.
     */
    private int editType;
    /**
     * Row type ids returned by getItemViewType. They must stay below getViewTypeCount for view
     * recycling to work.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_PADING = 1;
    public static final int TYPE_BOTTOM = 2;

    public GroupAdapter(ArrayList<Object> beans, Context mContex, int editType) {
        this.deptBeens = beans;
        this.mContex = mContex;
        this.editType = editType;

        // In selection mode a select-all bean goes in at position 0 and a "line" spacer string at
        // position 1, shifting every existing item down by two. Building a second adapter over the
        // same list in this mode inserts them again.
        if(editType==1){

            OrganizeBean.DeptBean checkAll = new OrganizeBean().new DeptBean();
            checkAll.name="全选";
            // getView tests this stuTag value to give the row its select-all click behaviour.
            checkAll.stuTag="全选";
            checkAll.deptId="全选";
            checkAll.isChecked=false;

            beans.add(0,checkAll);
            beans.add(1,"line");

        }
    }

    /**
     * 找年级组
     */
    public OrganizeBean.DeptBean findClass( String grade) {
        // Scans in list order and returns the first DeptBean whose name equals the literal "年级组".
        // It returns null when nothing matches or the list holds no DeptBean.
        OrganizeBean.DeptBean findBean = null;
        for (Object deBean : deptBeens) {
            if (deBean instanceof OrganizeBean.DeptBean) {
                OrganizeBean.DeptBean bean = (OrganizeBean.DeptBean) deBean;
                if ("年级组".equals(bean.name) ) {
                    findBean = bean;
                    break;
                }
            }
        }
        return findBean;
    }

    @Override
    public int getCount() {
        return deptBeens.size();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE_ constants; a higher type id would break view recycling.
        return 3;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // DeptBean and ClassInfolist share the group layout, and any String, such as the "line"
        // spacer, becomes a spacer. Everything else, Contact included, gets the contact layout.
        Object o = deptBeens.get(position);
        if (o instanceof OrganizeBean.DeptBean
                || o instanceof ClassList.ClassInfolist)
            return TYPE_TOP;
        else if (o instanceof String)
            return TYPE_PADING;
        else return TYPE_BOTTOM;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches one row's child views. Only the fields its row type looks up are set and the rest
     * stay null, so a holder must only be read for a bean of the matching type.
     */
    class ViewHolder {
        TextView textView;
        ImageView iv_cb;
        RoundedImageView headimg;
        TextView name;
        TextView icon_name;
        View tv_manager;
        TextView tv_teacher;
        TextView tv_next;
        TextView tv_nextEnable;
        View line1;
        View line2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;


            // A recycled convertView always comes from the same view type as this position, so its
            // tagged holder fits the bean bound below.
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case TYPE_TOP:
                        // Inflating with a null parent drops the root layout params from the XML,
                        // and the list view then supplies default ones.
                        convertView = LayoutInflater.from(mContex).inflate(R.layout.item_organize_group, null);
                        viewHolder = new ViewHolder();
                        viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_group);
                        viewHolder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                        viewHolder.line1 = (View) convertView.findViewById(R.id.line_edit);
                        viewHolder.tv_next = (TextView) convertView.findViewById(R.id.tv_next);
                        viewHolder.tv_nextEnable = (TextView) convertView.findViewById(R.id.tv_next_enable);
                        // A click listener makes this view clickable, so taps on it are consumed
                        // here instead of reaching the row's own listener.
                        viewHolder.tv_nextEnable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        viewHolder.line2 = (View) convertView.findViewById(R.id.line_done);
                        // Set only when the row is first created, because editType cannot change
                        // for this adapter.
                        if (editType == 1) {
                            viewHolder.iv_cb.setVisibility(View.VISIBLE);
                            viewHolder.line1.setVisibility(View.VISIBLE);
                            viewHolder.line2.setVisibility(View.GONE);
                            viewHolder.tv_next.setVisibility(View.VISIBLE);
                            viewHolder.textView.setCompoundDrawables(null, null, null, null);
                        } else {
                            viewHolder.iv_cb.setVisibility(View.GONE);
                            viewHolder.tv_next.setVisibility(View.GONE);
                            viewHolder.line1.setVisibility(View.GONE);
                            viewHolder.line2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case TYPE_PADING:
                        // The spacer gets an empty holder. Its bean is a String, which no binding
                        // branch below touches.
                        viewHolder = new ViewHolder();
                        convertView = new TextView(mContex);
                        // The spacer has a fixed height of 8 dp converted to pixels and a fixed
                        // opaque background colour.
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContex, 8)));
                        convertView.setBackgroundColor(0xfff0f0f0);
                        break;
                    case TYPE_BOTTOM:
                        viewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(mContex).inflate(R.layout.add_contact_item_org, null);
                        viewHolder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                        viewHolder.icon_name = (TextView) convertView.findViewById(R.id.icon_name);
                        viewHolder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                        viewHolder.tv_manager = convertView.findViewById(R.id.tv_manger);
                        viewHolder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                        // Only checkbox visibility depends on editType here; every other contact
                        // view is bound per item below.
                        if (editType == 1) {
                            viewHolder.iv_cb.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_cb.setVisibility(View.GONE);
                        }

                }

                // The tag keeps the holder with the row, so a recycled view skips the findViewById
                // lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Object bean = deptBeens.get(position);
            // Reset here because the department branch below may hide a row. Without it, a
            // recycled hidden view would stay hidden for a different bean.
            convertView.setVisibility(View.VISIBLE);
            if (bean instanceof OrganizeBean.DeptBean) {
                final OrganizeBean.DeptBean curBean = (OrganizeBean.DeptBean) bean;
                // The member count is added in parentheses only when it is positive. For example,
                // name "A" with memberCount 12 shows "A(12)", while memberCount 0 shows just "A".
                String name = "" + curBean.name;
                if(curBean.memberCount>0){
                     name = curBean.name + "(" + curBean.memberCount + ")";
                }
                viewHolder.textView.setText(name);
                // In selection mode a checked row swaps the tv_next arrow for tv_nextEnable, and
                // an unchecked row shows tv_next again. Outside selection mode neither view is
                // changed here.
                if(editType==1){
                    if(curBean.isChecked){
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
                        viewHolder.tv_next.setVisibility(View.GONE);
                        viewHolder.tv_nextEnable.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
                        viewHolder.tv_next.setVisibility(View.VISIBLE);
                        viewHolder.tv_nextEnable.setVisibility(View.GONE);

                    }
                }
                // Rows tagged with either of these stuTag values carry their own studentsMember
                // list. The drill-down sends that list as the "student" extra instead of a deptId.
                if("学生".equals(curBean.stuTag)||"家长".equals(curBean.stuTag)){
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(editType==1) {
                                curBean.isChecked = !curBean.isChecked;
                                if (curBean.isChecked) {
                                    SelectManager.addContact(curBean);
                                } else {
                                    SelectManager.remove(curBean);
                                }
                                // Sent after every toggle so that receivers of this action can
                                // refresh the selection count; the other toggles below do the
                                // same.
                                mContex.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                            }else{
                                Intent intent = new Intent(mContex, OrganizeActivity.class);
                                int pathLength;
                                // Uses the bean's own pathLength when set, otherwise one level
                                // below the host. An empty pathLength with getPathLenth()
                                // returning 2 gives 3, and a non-numeric value makes parseInt
                                // throw NumberFormatException.
                                if (TextUtils.isEmpty(curBean.pathLength))
                                    pathLength = ((OrganizeActivity) mContex).getPathLenth() + 1;
                                else
                                    pathLength = Integer.parseInt(curBean.pathLength);
                                // The tab list obtained from the activity gets one more TabBean
                                // for this row and travels as the "tab" extra.
                                ArrayList<TabBean> tab = ((OrganizeActivity) mContex).getTabData();
                                tab.add(new TabBean("", "", "", pathLength, curBean.name));
                                intent.putExtra("tab", tab);
                                intent.putExtra("student", (Serializable) curBean.studentsMember);
                                intent.putExtra("editType", editType);
                                intent.putExtra("shareType", ((OrganizeActivity) mContex).getShareType());
                                mContex.startActivity(intent);
                            }
                        }
                    });
                    // Unlike the row click, the arrow always drills down whatever editType is, and
                    // its TabBean also carries the bean itself.
                    viewHolder.tv_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContex, OrganizeActivity.class);
                            int pathLength;
                            if (TextUtils.isEmpty(curBean.pathLength))
                                pathLength = ((OrganizeActivity) mContex).getPathLenth() + 1;
                            else
                                pathLength = Integer.parseInt(curBean.pathLength);
                            ArrayList<TabBean> tab = ((OrganizeActivity) mContex).getTabData();
                            tab.add(new TabBean("", "", "", pathLength, curBean.name, curBean));
                            intent.putExtra("tab", tab);
                            intent.putExtra("student", (Serializable) curBean.studentsMember);
                            intent.putExtra("editType", editType);
                            intent.putExtra("shareType", ((OrganizeActivity) mContex).getShareType());
                            mContex.startActivity(intent);
                        }
                    });


                }else if("全选".equals(curBean.stuTag)) {
                    // For the select-all row both arrows are hidden but keep their space, and the
                    // label is the plain name without a count.
                    viewHolder.tv_next.setVisibility(View.INVISIBLE);
                    viewHolder.tv_nextEnable.setVisibility(View.INVISIBLE);
                    viewHolder.textView.setText(curBean.name);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the select-all state, copies it onto every selectable item
                            // through setAll, then hands the whole list to SelectManager to add or
                            // remove in one call.
                            curBean.isChecked = !curBean.isChecked;
                            setAll(curBean.isChecked);
                            if(curBean.isChecked){
                                SelectManager.addAll(deptBeens);
                            }else{
                                SelectManager.removeAll(deptBeens);
                            }
                            mContex.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                        }
                    });
                }else{
                    // In selection mode any deptType "2" row is hidden. This includes class-member
                    // rows, since isClassMember also requires deptType "2".
                    if (isClass(curBean) && editType == 1)
                        convertView.setVisibility(View.GONE);
                    else
                        convertView.setVisibility(View.VISIBLE);
                    // Class-member rows show the plain name, replacing the counted label set
                    // above.
                    if (isClassMember(curBean)) {
                        viewHolder.textView.setText(curBean.name );
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (editType != 1) {
                                // isClassMember already implies deptType "2", so this drills down
                                // exactly when deptType is "2". Other departments do nothing on a
                                // row click outside selection mode.
                                if (isClassMember(curBean) || "2".equals(curBean.deptType)) {
                                    Intent intent = new Intent(mContex, OrganizeActivity.class);
                                    intent.putExtra("deptId", curBean.deptId); // 班级Id
                                    int pathLength;
                                    if (TextUtils.isEmpty(curBean.pathLength))
                                        pathLength = ((OrganizeActivity) mContex).getPathLenth() + 1;
                                    else
                                        pathLength = Integer.parseInt(curBean.pathLength);

                                    // The level is sent both as the "pathLenth" extra and inside
                                    // the new TabBean.
                                    intent.putExtra("pathLenth", pathLength);
                                    ArrayList<TabBean> tab = ((OrganizeActivity) mContex).getTabData();
                                    TabBean bean = new TabBean(curBean.deptId, curBean.grade, "", pathLength, curBean.name);
                                    // The TabBean also records deptType, while deptId and grade
                                    // identify the department at the next level.
                                    bean.type = curBean.deptType;

                                    tab.add(bean);
                                    intent.putExtra("editType", editType);
                                    intent.putExtra("tab", tab);
                                    mContex.startActivity(intent);
                                }
                            } else {
                                // Selection mode toggles this department directly, as for the
                                // student and parent rows.
                                curBean.isChecked = !curBean.isChecked;
                                if (curBean.isChecked) {
                                    SelectManager.addContact(curBean);
                                } else {
                                    SelectManager.remove(curBean);
                                }
                                mContex.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                            }
                        }
                    });

                    // The arrow drills down for any deptType and any editType, and also passes the
                    // bean into the TabBean.
                    viewHolder.tv_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContex, OrganizeActivity.class);
                            intent.putExtra("deptId", curBean.deptId); // 班级Id
                            int pathLength;
                            if (TextUtils.isEmpty(curBean.pathLength))
                                pathLength = ((OrganizeActivity) mContex).getPathLenth() + 1;
                            else
                                pathLength = Integer.parseInt(curBean.pathLength);

                            intent.putExtra("pathLenth", pathLength);
                            ArrayList<TabBean> tab = ((OrganizeActivity) mContex).getTabData();
                            TabBean bean = new TabBean(curBean.deptId, curBean.grade, "", pathLength, curBean.name,curBean);
                            bean.type = curBean.deptType;
                            intent.putExtra("editType", editType);
                            tab.add(bean);
                            intent.putExtra("tab", tab);
                            mContex.startActivity(intent);
                        }
                    });

                }



            } else if (bean instanceof Contact) {
                final Contact curBean = (Contact) bean;
                // A contact that SelectManager already holds gets a third checkbox image, whatever
                // its own isChecked flag says.
                if(SelectManager.containUser(curBean)){
                    viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
                }else{
                    if (curBean.isChecked)
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
                    else
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
                }

                if (viewHolder.name != null)
                    viewHolder.name.setText(curBean.getName());
                // Only a memberType of exactly "1" shows the tv_manager badge.
                if("1".equals(curBean.memberType))
                    viewHolder.tv_manager.setVisibility(View.VISIBLE);
                else
                    viewHolder.tv_manager.setVisibility(View.GONE);

                String teacherTag = "";
                // A non-empty classidentity decides alone: a first element of "1" gives the
                // class-teacher tag, and any other value gives none. Only when classidentity is
                // null or empty does majorSubjectName, with a fixed suffix, become the tag. For
                // example, classidentity {"0"} with a subject name set shows no tag.
                if (curBean.classidentity != null && curBean.classidentity.length > 0) {
                    if ("1".equals(curBean.classidentity[0])) {
                        teacherTag = "班主任";
                    }
                } else if (!TextUtils.isEmpty(curBean.majorSubjectName))
                    teacherTag = curBean.majorSubjectName + "老师";


                // The teacher badge is hidden whenever no tag was chosen above.
                if (TextUtils.isEmpty(teacherTag)) {
                    viewHolder.tv_teacher.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_teacher.setVisibility(View.VISIBLE);
                    viewHolder.tv_teacher.setText(teacherTag);
                }

                // The avatar URL is HttpActions.QUERYHEADBYID followed by the person id, loaded
                // through Universal Image Loader with PinnedHeaderAdapter's display options. The
                // load is skipped when the id is empty.
                if (viewHolder.headimg != null && !TextUtils.isEmpty(curBean.getPersonId())) {
                    String url = HttpActions.QUERYHEADBYID + curBean.getPersonId();
                    ImageLoader.getInstance().displayImage(url, viewHolder.headimg, PinnedHeaderAdapter.displayOptions());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // editType 0 opens the contact through AddressBookUtil, and 2 broadcasts
                        // it as the "contact" extra of a SINGLE_CLICK intent. Any other value
                        // toggles the contact in the selection.
                        if (editType == 0) {
                            AddressBookUtil.gotoSpatial(mContex, curBean);
                        }else  if (editType == 2) {
                              //单选
                            Intent intent = new Intent("com.cylalix.SINGLE_CLICK");
                            intent.putExtra("contact", curBean);
                            mContex.sendBroadcast(intent);
                        } else {
                            curBean.isChecked = !curBean.isChecked;
                            if(curBean.isChecked){
                                SelectManager.addContact(curBean);
                            }else{
                                SelectManager.remove(curBean);
                            }
                            mContex.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));

                        }
                    }
                });

            }else if (bean instanceof ClassList.ClassInfolist) {
                final ClassList.ClassInfolist curBean = (ClassList.ClassInfolist) bean;
                // Same checkbox and arrow swap as for department rows, applied only in selection
                // mode.
                if(editType==1){
                    if(curBean.isChecked){
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
                        viewHolder.tv_next.setVisibility(View.GONE);
                        viewHolder.tv_nextEnable.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
                        viewHolder.tv_next.setVisibility(View.VISIBLE);
                        viewHolder.tv_nextEnable.setVisibility(View.GONE);

                    }
                }
                // The count is always shown, so classname "A" with membercount 0 gives "A(0)".
                viewHolder.textView.setText(curBean.classname + "("+curBean.membercount+")");
                // An empty class gets neither drill-down nor toggle. Both listeners are cleared
                // because a recycled row may still hold listeners bound to an earlier bean.
                if (curBean.membercount != 0) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only editType 0 drills down here; both 1 and 2 toggle the class in
                            // SelectManager.
                            if (editType == 0) {
                                Intent intent = new Intent(mContex, OrganizeActivity.class);
                                // Always one level below the host activity, so getPathLenth() of 2
                                // gives 3. The class id goes into the TabBean instead of a deptId
                                // extra.
                                int pathLength = ((OrganizeActivity) mContex).getPathLenth();
                                pathLength++;
                                ArrayList<TabBean> tab = ((OrganizeActivity) mContex).getTabData();
                                tab.add(new TabBean("", "", curBean.classid, pathLength, curBean.classname));
                                intent.putExtra("tab", tab);
                                intent.putExtra("editType", editType);
                                mContex.startActivity(intent);
                            } else {
                                curBean.isChecked = !curBean.isChecked;
                                if(curBean.isChecked){
                                    SelectManager.addContact(curBean);
                                }else{
                                    SelectManager.remove(curBean);
                                }
                                mContex.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                            }
                        }
                    });
                    // The arrow drills down whatever editType is, with the same level and tab as
                    // the editType 0 row click.
                    viewHolder.tv_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContex, OrganizeActivity.class);
                            int pathLength = ((OrganizeActivity) mContex).getPathLenth();
                            pathLength++;
                            intent.putExtra("editType", editType);
                            ArrayList<TabBean> tab = ((OrganizeActivity) mContex).getTabData();
                            tab.add(new TabBean("", "", curBean.classid, pathLength, curBean.classname));
                            intent.putExtra("tab", tab);
                            mContex.startActivity(intent);
                        }
                    });
                } else {
                    convertView.setOnClickListener(null);
                    viewHolder.tv_next.setOnClickListener(null);
                }


            }


        return convertView;
    }


    public boolean isClassMember(OrganizeBean.DeptBean bean) {
        boolean result = false;
        // Both strings must match exactly, so a null pathLength or "03" does not count as a class
        // member.
        if ("2".equals(bean.deptType) && "3".equals(bean.pathLength)) {
            result = true;
        }

        return result;
    }

    public boolean isClass(OrganizeBean.DeptBean bean) {
        // Only an exact deptType of "2" counts as a class; null or any other value returns false.
        if ("2".equals(bean.deptType)) {
            return true;
        } else {
            return false;
        }
    }

    private void setAll(boolean allChecked) {
        // Sets isChecked on every Contact, DeptBean and ClassInfolist, the select-all bean
        // included, and leaves spacer strings and other objects alone. Only the flags change; rows
        // show the new state when they are next bound.
        for (Object object : deptBeens) {
            if (object instanceof Contact) {
                ((Contact)object).isChecked = allChecked;
            } else if (object instanceof OrganizeBean.DeptBean) {
                 ((OrganizeBean.DeptBean)object).isChecked = allChecked;
            } else if (object instanceof ClassList.ClassInfolist) {
                ((ClassList.ClassInfolist)object).isChecked = allChecked;
            }
        }
    }
}
