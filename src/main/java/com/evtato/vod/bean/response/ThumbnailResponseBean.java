/*
 * Carries one thumbnail result, an index and the shared thumbnail map, both set by the constructor
 * and exposed only through getters.
 */
package com.evtato.vod.bean.response;

import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailResponseBean {

    private int index;
    private ConcurrentHashMap<Integer, String> thumbnails;

    public ThumbnailResponseBean(int index, ConcurrentHashMap<Integer, String> thumbnails) {
        super();
        this.index = index;
        this.thumbnails = thumbnails;
    }

    /**
     * The int index is returned as text, so 3 becomes "3".
     */
    public String getIndex() {
        return "" + index;
    }

    public ConcurrentHashMap<Integer, String> getThumbnails() {
        return thumbnails;
    }
}
