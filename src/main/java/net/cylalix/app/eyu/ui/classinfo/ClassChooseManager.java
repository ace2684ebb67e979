package net.cylalix.app.eyu.ui.classinfo;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;

/**
 * The people and classes chosen in the choose flow, one selection for the process.
 */
public class ClassChooseManager {
    private static ClassChooseManager instance;
    private final List<Object> chosen = new ArrayList<>();

    public static synchronized ClassChooseManager getInstance() {
        if (instance == null) {
            instance = new ClassChooseManager();
        }
        return instance;
    }

    public void add(Contact contact) {
        if (!chosen.contains(contact)) {
            chosen.add(contact);
        }
    }

    public void remove(Contact contact) {
        chosen.remove(contact);
    }

    public void remove(ClassEntity entity) {
        chosen.remove(entity);
    }
}
