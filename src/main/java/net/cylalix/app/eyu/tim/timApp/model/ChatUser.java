package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

/**
 * Row of t_chat_user. Nothing in the app reads its columns beyond the key.
 */
public class ChatUser implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public ChatUser() {
    }

    public ChatUser(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
