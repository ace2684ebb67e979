package com.cylalix.eschoolbag.mobclass.service.command;

/**
 * The data of a race-to-answer start: who answers (type), the question's index, and how many
 * answers the PC takes.
 */
public class SendResponse {
    private String type;
    private int index;
    private int count;

    public SendResponse(String type, int index, int count) {
        this.type = type;
        this.index = index;
        this.count = count;
    }
}
