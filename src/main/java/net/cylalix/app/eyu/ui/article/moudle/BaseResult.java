package net.cylalix.app.eyu.ui.article.moudle;

/**
 * A plain answer: its result code and message.
 */
public class BaseResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
