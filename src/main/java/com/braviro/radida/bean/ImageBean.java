/*
 * Immutable wrapper around one image address, fixed when the object is constructed.
 */
package com.braviro.radida.bean;

/**
 * 一张影像图片
 */
public class ImageBean {
    private final String url;

    public ImageBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
