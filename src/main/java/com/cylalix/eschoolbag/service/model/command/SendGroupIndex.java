package com.cylalix.eschoolbag.service.model.command;

/**
 * A score change of one group (its index in the group list).
 */
public class SendGroupIndex {
    private int index;
    private int score;

    public SendGroupIndex(int index, int score) {
        this.index = index;
        this.score = score;
    }
}
