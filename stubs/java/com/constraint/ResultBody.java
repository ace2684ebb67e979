package com.constraint;

/** Plain stand-in for the SingSound engine's end-of-evaluation result: a code (0 is success) and a message. */
public class ResultBody {

    private int code;
    private String message;

    public ResultBody() {
    }

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
