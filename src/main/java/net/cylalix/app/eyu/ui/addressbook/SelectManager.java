package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.OrganizeBean;

/**
 * The contacts picked across the contact screens, the open contact screens, and who gets the
 * picked contacts when the user is done.
 */
public class SelectManager {

    public interface OnContactEndListener {
        void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others);
    }

    private static final ArrayList<Contact> selected = new ArrayList<Contact>();
    /** Picked departments and classes (the organisation rows), handed on beside the contacts. */
    private static final ArrayList<Object> others = new ArrayList<Object>();
    public static final List<Activity> activities = new ArrayList<Activity>();
    private static OnContactEndListener listener;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** The contact screen opened last, or null. */
    public static Activity getCurentAc() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void addContact(Contact contact) {
        if (!containUser(contact)) {
            selected.add(contact);
        }
    }

    public static void remove(Contact contact) {
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (String.valueOf(selected.get(i).getPersonId()).equals(contact.getPersonId())) {
                selected.remove(i);
            }
        }
    }

    /** A contact, or an organisation row (department or class). */
    public static void addContact(Object item) {
        if (item instanceof Contact) {
            addContact((Contact) item);
        } else if (!others.contains(item)) {
            others.add(item);
        }
    }

    public static void remove(Object item) {
        if (item instanceof Contact) {
            remove((Contact) item);
        } else {
            others.remove(item);
        }
    }

    /** Picks every contact and organisation row of the list (separators and the select-all row are skipped). */
    public static void addAll(List<Object> items) {
        for (Object o : items) {
            if (!(o instanceof String) && !(o instanceof OrganizeBean.DeptBean && "全选".equals(((OrganizeBean.DeptBean) o).stuTag))) {
                addContact(o);
            }
        }
    }

    public static void removeAll(List<Object> items) {
        for (Object o : items) {
            remove(o);
        }
    }

    public static boolean containUser(Contact contact) {
        for (Contact c : selected) {
            if (String.valueOf(c.getPersonId()).equals(contact.getPersonId())) {
                return true;
            }
        }
        return false;
    }

    /** Marks the list's contacts that are picked. */
    public static void setAllSelected(Collection<?> list) {
        for (Object o : list) {
            if (o instanceof Contact) {
                ((Contact) o).isChecked = containUser((Contact) o);
            }
        }
    }

    /** The people picked: each picked person once, and the people of each picked row. */
    public static int getCount() {
        HashSet<String> people = new HashSet<String>();
        int unlisted = 0;
        for (Contact c : selected) {
            people.add(c.getPersonId());
        }
        for (Object o : others) {
            if (o instanceof OrganizeBean.DeptBean && ((OrganizeBean.DeptBean) o).studentsMember != null) {
                for (Contact c : ((OrganizeBean.DeptBean) o).studentsMember) {
                    people.add(c.getPersonId());
                }
            } else if (o instanceof OrganizeBean.DeptBean) {
                unlisted += ((OrganizeBean.DeptBean) o).memberCount;
            } else if (o instanceof ClassList.ClassInfolist) {
                unlisted += ((ClassList.ClassInfolist) o).membercount;
            }
        }
        return people.size() + unlisted;
    }

    public static void clear() {
        selected.clear();
        others.clear();
    }

    public static void setOnContactEndListener(OnContactEndListener l) {
        listener = l;
    }

    /** Hands the picked contacts to the listener. */
    public static void getContact(Activity activity) {
        if (listener != null) {
            HashMap<String, Object> picked = new HashMap<String, Object>();
            for (int i = 0; i < others.size(); i++) {
                picked.put("org" + i, others.get(i));
            }
            listener.onEnd(new ArrayList<Contact>(selected), picked);
        }
    }
}
