/*
 * Returns a blurred, downscaled copy of a bitmap using RenderScript's intrinsic blur, creating and
 * then destroying its RenderScript context and allocations on every call.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageFilter {
    /**
     * Scale applied before blurring; the result keeps the reduced size, e.g. 1000x500 becomes
     * 400x200.
     */
    private static final float BITMAP_SCALE = 0.4f;

    public static Bitmap blurBitmap(Context mContext, Bitmap bmp, float radius) {
        // 算法耗时，对Bitmap进行压缩
        int width = Math.round(bmp.getWidth() * BITMAP_SCALE);
        int height = Math.round(bmp.getHeight() * BITMAP_SCALE);
        Bitmap inputBmp = Bitmap.createScaledBitmap(bmp, width, height, false);
        // 创建输出的Bitmap
        Bitmap outputBmp = Bitmap.createBitmap(inputBmp);
        RenderScript rs = RenderScript.create(mContext);
        // 针对图片的模糊核心
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allocationInput = Allocation.createFromBitmap(rs, inputBmp);
        Allocation allocationOutPut = Allocation.createFromBitmap(rs, outputBmp);
        // 模糊度0.0--25.0
        scriptIntrinsicBlur.setRadius(radius);
        // 传入原图片
        scriptIntrinsicBlur.setInput(allocationInput);
        // 将得到的数据放到outputAlloc中
        scriptIntrinsicBlur.forEach(allocationOutPut);
        // 将Allocation中的数据绘制到Bitmap上
        allocationOutPut.copyTo(outputBmp);
        // Releases the native allocations, the script and the context; the returned bitmap alone
        // holds the pixels.
        allocationInput.destroy();
        allocationOutPut.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();
        return outputBmp;
    }

}
