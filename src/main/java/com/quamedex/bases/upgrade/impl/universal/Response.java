package com.quamedex.bases.upgrade.impl.universal;

/**
 * The upgrade server's answer: its code and message, and the parsed data body.
 */
public class Response {

    /**
     * All fields stay null until set, so callers check body before use.
     */
    private String code;
    private String msg;
    private Bean body;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Bean getBody() {
        return body;
    }

    public void setBody(Bean body) {
        this.body = body;
    }
}
