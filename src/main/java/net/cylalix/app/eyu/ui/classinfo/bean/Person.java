package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * A pupil of a class, as the class answer lists it.
 */
public class Person implements Serializable {
    public String personId;
    public String userName;

    public Person(String personId, String userName) {
        this.personId = personId;
        this.userName = userName;
    }
}
