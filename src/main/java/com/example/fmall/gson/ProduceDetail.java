/*
 * Wraps a reply code with one Produce.ProduceItem under info, so any field added to that shared
 * item type is read from this reply too.
 */
package com.example.fmall.gson;

/** Answer of goodsInfo. */
public class ProduceDetail {
    private String code;
    private Produce.ProduceItem info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Produce.ProduceItem getInfo() {
        return info;
    }

    public void setInfo(Produce.ProduceItem info) {
        this.info = info;
    }
}
