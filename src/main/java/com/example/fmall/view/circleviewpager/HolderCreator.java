package com.example.fmall.view.circleviewpager;

/**
 * Factory the carousel calls once for every page it builds, returning a fresh holder each time.
 */
public interface HolderCreator<VH extends ViewHolder> {

    VH createViewHolder();
}
