package com.evtato.bma.content.common;

public class ImageCacheUtil {

    public static String cutSizeCharsFromURL(String url) {
        if (url == null) return null;

        String strAry[] = url.split("http://");

        if (strAry.length <= 1) {
            return url;
        }
        return strAry[1];
    }

}
