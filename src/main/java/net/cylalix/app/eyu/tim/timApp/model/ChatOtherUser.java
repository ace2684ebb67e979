package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

/**
 * Row of t_chat_other_user. Nothing in the app reads its columns beyond the key.
 */
public class ChatOtherUser implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public ChatOtherUser() {
    }

    public ChatOtherUser(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
