package com.example.fmall.view.circleviewpager;

/**
 * 福袋页的轮播图，与MyViewHolder相同
 */
public class HomeViewHolder extends MyViewHolder {
}
