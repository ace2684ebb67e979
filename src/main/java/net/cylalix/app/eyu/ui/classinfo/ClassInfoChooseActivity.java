package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.FragmentPosAdapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;

/**
 * The host of the choose flow: the given classes ("classes", rows of FragmentPosAdapter) over the
 * school's teachers (ClassTeacherChooseFragment). "chooseType" 0 only browses (a teacher opens the
 * chat), otherwise people and classes are chosen into ClassChooseManager; "removeMe" leaves the
 * signed-in user out.
 */
public class ClassInfoChooseActivity extends BaseActivity {
    private int chooseType;
    private boolean removeMe;
    private BaseChooseFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info_choose);
        chooseType = getIntent().getIntExtra("chooseType", 0);
        removeMe = getIntent().getBooleanExtra("removeMe", false);
        ((TextView) findViewById(R.id.title)).setText(chooseType == 0 ? "发起聊天" : "选择联系人");
        @SuppressWarnings("unchecked")
        List<ClassEntity> classes = (List<ClassEntity>) getIntent().getSerializableExtra("classes");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_class);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new FragmentPosAdapter(this, R.layout.item_choose_class, classes == null ? new ArrayList<ClassEntity>() : classes));
        mainFragment = ClassTeacherChooseFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_choose, mainFragment).commit();
    }

    public int getChooseType() {
        return chooseType;
    }

    public boolean isRemoveMe() {
        return removeMe;
    }

    public BaseChooseFragment getMainFragment() {
        return mainFragment;
    }

    /** Takes the signed-in user out of the list. */
    public void removeMe(List<Contact> contacts) {
        String me = EyuApplication.I.getJyUser().getPersonid();
        for (Iterator<Contact> it = contacts.iterator(); it.hasNext(); ) {
            Contact contact = it.next();
            if (me != null && me.equals(contact.getPersonId())) {
                it.remove();
            }
        }
    }

    /** Searches the people the page lists, by name. */
    public void onSearchClick() {
        new MemberSearchWindowUtils(this, mainFragment.getAllContact(), chooseType == 0
                ? MemberSearchWindowUtils.SEARCH_NORMAL : MemberSearchWindowUtils.SEARCH_CHOOSE)
                .showPopupWindow(findViewById(R.id.title));
    }
}
