package com.example.fmall;

import cn.jzvd.JZMediaSystem;

/**
 * 播放引擎（ijkplayer 取不到，用 jiaozivideoplayer 自带的系统 MediaPlayer 引擎）
 */
public class JZMediaIjkplayer extends JZMediaSystem {
}
