// Stand-in for CainCamera filterlibrary (com.cgfay.filterlibrary): the beauty filter's parameters.
package com.cgfay.filterlibrary.glfilter.beauty.bean;

public class BeautyParam {
    /** Skin smoothing, 0..1. */
    public float beautyIntensity = 0.5f;
    /** Skin whitening, 0..1. */
    public float complexionIntensity = 0.5f;
}
