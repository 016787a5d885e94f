package com.example.fmall.gson;

/** Answer type of luckyBagList as getpingou declares it; nothing reads its fields. */
public class PintuanBean {

    public static class Pintuanlist {
    }
}
