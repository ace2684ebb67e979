package com.cylalix.eschoolbag.teachercontroller.authorize;

/**
 * A classroom board: boardEntry "1" means the user may enter at once, through the board's scan
 * code (a "...?flag?code" address); otherwise the user confirms an authorisation first.
 */
public class AuthClassBean {
    private String boardEntry;
    private String scan;

    public String getBoardEntry() {
        return boardEntry;
    }

    public String getScan() {
        return scan;
    }
}
