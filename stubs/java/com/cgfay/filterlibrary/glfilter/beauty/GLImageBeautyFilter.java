// Stand-in for CainCamera filterlibrary (com.cgfay.filterlibrary): the beauty (smoothing/whitening) filter; keeps its intensities.
package com.cgfay.filterlibrary.glfilter.beauty;

import android.content.Context;

import com.cgfay.filterlibrary.glfilter.base.GLImageFilter;
import com.cgfay.filterlibrary.glfilter.beauty.bean.BeautyParam;

public class GLImageBeautyFilter extends GLImageFilter {
    private float mBeautyIntensity;
    private float mComplexionIntensity;

    public GLImageBeautyFilter(Context context) {
        super(context);
    }

    /**
     * This stub only stores the clamped values and no shader reads them, so nothing is smoothed or
     * whitened, unlike the library filter, which renders the effect.
     */
    public void onBeauty(BeautyParam beauty) {
        if (beauty != null) {
            mBeautyIntensity = Math.max(0f, Math.min(1f, beauty.beautyIntensity));
            mComplexionIntensity = Math.max(0f, Math.min(1f, beauty.complexionIntensity));
        }
    }
}
