/*
 * Holds the inputs for one thumbnail job: a shared map from Integer to String, an interval, an
 * index, a cache directory, and either a URL or raw bytes. The first constructor leaves bytes null
 * and the second sets url to null, so callers can tell the two sources apart.
 */
package com.evtato.vod.bean.request;

import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailRequestBean {

    /**
     * The map is stored by reference, so every holder given the same instance sees the other
     * holders' changes.
     */
    private ConcurrentHashMap<Integer, String> thumbnails;

    private int interval;

    private int index;

    private String url;

    private String cacheDir;

    private byte[] bytes;

    public ThumbnailRequestBean(ConcurrentHashMap<Integer, String> thumbnails, int interval, int index, String url, String cacheDir) {
        this.thumbnails = thumbnails;
        this.interval = interval;
        this.index = index;
        this.url = url;
        this.cacheDir = cacheDir;
    }

    /**
     * This constructor is for thumbnails that are already in memory: url is forced to null and the
     * given array is kept as passed.
     */
    public ThumbnailRequestBean(ConcurrentHashMap<Integer, String> thumbnails,int interval, int index, String cacheDir,byte[] bytes) {
        this.thumbnails = thumbnails;
        this.interval = interval;
        this.index = index;
        this.url = null;
        this.cacheDir = cacheDir;
        this.bytes = bytes;
    }

    public ConcurrentHashMap<Integer, String> getThumbnails() {
        return thumbnails;
    }

    public int getInterval() {
        return interval;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * The array is returned directly, so changes made by a caller show up in this object.
     */
    public byte[] getBytes() {
        return bytes;
    }
}
