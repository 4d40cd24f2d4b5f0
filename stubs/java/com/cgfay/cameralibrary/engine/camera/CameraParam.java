// Stand-in for CainCamera cameralibrary (com.cgfay.cameralibrary): the shared camera settings, here the beauty parameters.
package com.cgfay.cameralibrary.engine.camera;

import com.cgfay.filterlibrary.glfilter.beauty.bean.BeautyParam;

public final class CameraParam {
    private static final CameraParam INSTANCE = new CameraParam();

    public final BeautyParam beauty = new BeautyParam();

    private CameraParam() {
    }

    public static CameraParam getInstance() {
        return INSTANCE;
    }
}
