/*
 * Keeps one process-wide, ordered list of chosen contacts and classes, created on the first
 * getInstance call. add skips entries already present by equals, remove drops one, and the getters
 * build new lists or maps from the list, so changes callers make to those do not touch the
 * selection.
 */
package net.cylalix.app.eyu.ui.classinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;

/**
 * The people and classes chosen in the choose flow, one selection for the process.
 */
public class ClassChooseManager {
    private static ClassChooseManager instance;
    private final List<Object> chosen = new ArrayList<>();

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized ClassChooseManager getInstance() {
        if (instance == null) {
            instance = new ClassChooseManager();
        }
        return instance;
    }

    public void add(Contact contact) {
        // Duplicates are judged by Contact.equals, so adding an equal contact twice keeps one
        // entry.
        if (!chosen.contains(contact)) {
            chosen.add(contact);
        }
    }

    public void add(ClassEntity entity) {
        if (!chosen.contains(entity)) {
            chosen.add(entity);
        }
    }

    public void remove(Contact contact) {
        chosen.remove(contact);
    }

    public void remove(ClassEntity entity) {
        chosen.remove(entity);
    }

    /** Everything chosen, in the order chosen. */
    public ArrayList<Object> getChooseData() {
        return new ArrayList<>(chosen);
    }

    /** The chosen classes. */
    public ArrayList<ClassEntity> getChooseEntity() {
        ArrayList<ClassEntity> list = new ArrayList<>();
        for (Object o : chosen) {
            if (o instanceof ClassEntity) {
                list.add((ClassEntity) o);
            }
        }
        return list;
    }

    /** The chosen people by their class id. */
    public HashMap<String, ArrayList<Contact>> getChooseMap() {
        // Example: chosen [A (class 1), a class E, B (class 2), C (class 1)] gives {1: [A, C], 2:
        // [B]}; classes are left out, and a null class id is a key of its own.
        HashMap<String, ArrayList<Contact>> map = new HashMap<>();
        for (Object o : chosen) {
            if (o instanceof Contact) {
                Contact c = (Contact) o;
                if (!map.containsKey(c.getClassid())) {
                    map.put(c.getClassid(), new ArrayList<Contact>());
                }
                map.get(c.getClassid()).add(c);
            }
        }
        return map;
    }

    /** Ticks the contacts whose person (in the same class) is chosen. */
    public void setContactSelected(List<Contact> contacts) {
        for (Contact c : contacts) {
            // Every flag is reset first, so contacts no longer chosen are unticked; a match needs
            // both person id and class id, so the same person chosen in another class stays
            // unticked.
            c.isChecked = false;
            for (Object o : chosen) {
                if (o instanceof Contact && same(((Contact) o).getPersonId(), c.getPersonId())
                        && same(((Contact) o).getClassid(), c.getClassid())) {
                    c.isChecked = true;
                }
            }
        }
    }

    private static boolean same(String a, String b) {
        // Null-aware equality: two nulls match, null and "x" do not.
        return a == null ? b == null : a.equals(b);
    }
}
