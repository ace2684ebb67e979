package com.cylalix.eschoolbag.service.model;

/**
 * One command on the link with the classroom PC, sent as JSON: {"command":n,"data":...}.
 */
public class CommandData {
    private int command;
    private Object data;

    public CommandData(int command, Object data) {
        this.command = command;
        this.data = data;
    }

    public int getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }
}
