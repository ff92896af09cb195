/*
 * Pager for viewing large images, one ImageView per page, with the guide-page adapter's behaviour
 * unchanged.
 */
package com.braviro.radida.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * 查看大图：每页一张图片，与引导页同一种图片适配器
 */
public class Adapter_PhotosLook extends GuiderPagerAdapter {

    public Adapter_PhotosLook(List<ImageView> imageViews) {
        super(imageViews);
    }
}
