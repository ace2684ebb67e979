package com.cylalix.eschoolbag.service.model.command;

import java.util.List;

/**
 * The classroom PC's group awards: each group's score, in group order, and the fewest groups it
 * allows.
 */
public class EventGroupAwards {
    private int minGroupCount;
    private List<Integer> groupAwardsList;

    public int getMinGroupCount() {
        return minGroupCount;
    }

    public List<Integer> getGroupAwardsList() {
        return groupAwardsList;
    }
}
