package com.garvoza.sdk.devkit.network;

/**
 * The envelope every server answer shares: code 1 is success, msg the server's text.
 */
public class BaseRes {

    /**
     * A field left unset stays 0, which does not count as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
