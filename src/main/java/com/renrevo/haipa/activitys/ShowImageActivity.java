/*
 * Shows one image in a full-screen zoomable viewer. runActivity passes the image address in the
 * "imageurl" extra, initView turns on PhotoView gestures, and initData loads the image through
 * GlideUtils and closes the screen on a tap.
 */
package com.renrevo.haipa.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.renrevo.haipa.R;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.utils.GlideUtils;

public class ShowImageActivity extends BaseActivity {
    private String imageurl = "";
    private PhotoView mIvg;

    public static void runActivity(Context context, String url) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("imageurl", url);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        mIvg = findViewById(R.id.mIvg);

        mIvg.enable();
        mIvg.setScaleType(ImageView.ScaleType.CENTER);
        mIvg.setMaxScale(10);//设置放大系数
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the "imageurl" extra is absent, so at this point
        // imageurl may be null rather than the empty default.
        imageurl = getIntent().getStringExtra("imageurl");

        // Depends on initView having already assigned mIvg.
        GlideUtils.loadGif(this, imageurl, mIvg);
        mIvg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getResId() {
        return R.layout.activity_showimages;
    }
}
