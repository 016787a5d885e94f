/*
 * Plain holder for the qqLogin reply, read field by field through its getters and setters: code
 * and msg, the is_qq_bind and user_status values, and the user under user_info. All of these are
 * kept as strings, so callers compare text rather than numbers or booleans.
 */
package com.example.fmall.gson;

/** Answer of qqLogin. */
public class QQLogin {
    private String code;
    private String msg;
    private String is_qq_bind;
    private String user_status;
    /**
     * Reuses UerInfo.User, so a field added there is also read from this reply's user_info object.
     */
    private UerInfo.User user_info;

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

    public String getIs_qq_bind() {
        return is_qq_bind;
    }

    public void setIs_qq_bind(String is_qq_bind) {
        this.is_qq_bind = is_qq_bind;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public UerInfo.User getUser_info() {
        return user_info;
    }

    public void setUser_info(UerInfo.User user_info) {
        this.user_info = user_info;
    }
}
