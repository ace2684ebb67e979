/*
 * Orders Contact objects by their index letter and breaks ties by the full pinyin, both as plain
 * string comparisons.
 */
package net.cylalix.app.eyu.entity;

import java.util.Comparator;

import net.cylalix.app.eyu.db.Contact;

/**
 * Orders contacts by their index letter, then by pinyin.
 */
public class ContactEducator {

    public static final Comparator<Contact> comparator = new Comparator<Contact>() {
        @Override
        public int compare(Contact a, Contact b) {
            // String.valueOf turns a null letter into "null", so a null sorts after "A" instead of
            // throwing.
            int c = String.valueOf(a.getZimu()).compareTo(String.valueOf(b.getZimu()));
            return c != 0 ? c : String.valueOf(a.getPinYin()).compareTo(String.valueOf(b.getPinYin()));
        }
    };
}
