package com.example.fmall.gson;

import java.util.List;

/** Answer of msgList, LuckyBagRecord and exchangeList (as read by the order tabs). */
public class MsgList {
    private String code;
    private List<FbagOrder.FbagOrderInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<FbagOrder.FbagOrderInfo> getList() {
        return list;
    }

    public void setList(List<FbagOrder.FbagOrderInfo> list) {
        this.list = list;
    }
}
