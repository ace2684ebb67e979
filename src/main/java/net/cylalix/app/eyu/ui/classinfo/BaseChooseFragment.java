package net.cylalix.app.eyu.ui.classinfo;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;

/**
 * A page of the choose flow in ClassInfoChooseActivity: the people it lists (for the search), and
 * the next level of a class row (level 1 the whole class, 2 a part of it): the class's page.
 */
public abstract class BaseChooseFragment extends Fragment {

    public abstract ArrayList<Contact> getAllContact();

    public void showNext(int level, ClassEntity item) {
        ClassDetailActivity.enterIn(getActivity(), item, item.selectedClassType);
    }
}
