package net.cylalix.app.eyu.entity;

import java.util.List;

import net.cylalix.app.eyu.db.Message;

/**
 * A search hit in the chat history: the chat's name and its matching messages.
 */
public class MessageHistoryItem {
    public String name;
    public List<Message> list;
}
