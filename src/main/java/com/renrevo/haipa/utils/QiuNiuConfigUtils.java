/*
 * Returns a fixed query suffix, appended to a stored video's link, that requests a PNG still
 * frame.
 */
package com.renrevo.haipa.utils;

public class QiuNiuConfigUtils {

    public static String getVideoFramePng(){
        return "?vframe/png/offset/1";
    }
}
