package com.renrevo.haipa.model;

import com.lzy.ninegrid.ImageInfo;

/**
 * Subclass of the nine-grid library's ImageInfo that adds no fields or methods.
 */
public class NineVideoAndImageBean extends ImageInfo {
}
