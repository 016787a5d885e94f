package com.example.fmall.adapter;

/**
 * @Title: MallCenterAdapter
 * @Package com.example.fmall.adapter
 */
public class MallCenterAdapter {
}
