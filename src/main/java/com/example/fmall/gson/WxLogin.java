/*
 * Holds a login response as plain stored values: a status code and message, is_wx_bind and
 * user_status strings, a WxLoginInfo carrying one wx_unionid string, and a UerInfo.User; each has
 * a getter and setter with no checks, so unset fields read as null.
 */
package com.example.fmall.gson;

public class WxLogin {
    private String code;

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

    private String msg;

    public String getIs_wx_bind() {
        return is_wx_bind;
    }

    public void setIs_wx_bind(String is_wx_bind) {
        this.is_wx_bind = is_wx_bind;
    }

    private String is_wx_bind;

    public WxLoginInfo getInfo() {
        return info;
    }

    public void setInfo(WxLoginInfo info) {
        this.info = info;
    }

    /**
     * Package-private, so classes in this package can set it directly; WxLoginInfo is a non-static
     * inner class and needs a WxLogin instance to be created.
     */
    WxLoginInfo info;

    public class WxLoginInfo {
      private String wx_unionid;

        public String getWx_unionid() {
            return wx_unionid;
        }

        public void setWx_unionid(String wx_unionid) {
            this.wx_unionid = wx_unionid;
        }
    }

    public UerInfo.User getUser_info() {
        return user_info;
    }

    public void setUser_info(UerInfo.User user_info) {
        this.user_info = user_info;
    }

    private UerInfo.User user_info;

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    private String user_status;
}
