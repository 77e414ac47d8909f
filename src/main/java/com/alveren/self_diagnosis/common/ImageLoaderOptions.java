/*
 * Builds Universal Image Loader options in which one drawable serves while loading, for an empty
 * address and on failure. A new options object is built on each call, with memory and disk caching
 * and EXIF orientation honored.
 */
package com.alveren.self_diagnosis.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项
 */
public class ImageLoaderOptions {

    /**
     * 列表图片：加载中、地址为空、加载失败都显示给定的图片，缓存到内存和硬盘
     */
    public static DisplayImageOptions getListOptions(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
