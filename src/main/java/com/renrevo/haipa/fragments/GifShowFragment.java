/*
 * Plays a gift animation full screen in a dialog and closes itself: initData looks up the config
 * for the gift id from the arguments, plays its GIF resource through
 * GlideImageLoadUtils.loadTimeGif and dismisses when playback completes, or dismisses at once when
 * the config has no resource.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;

public class GifShowFragment extends SingleBascDialogFragment {
    private ImageView mIvGifshow;
    private  int giftid=0;
    public static GifShowFragment newInstance(int giftid) {
        Bundle args = new Bundle();
        args.putInt("giftid",giftid);
        GifShowFragment fragment = new GifShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mIvGifshow=view.findViewById(R.id.mIvGifshow);
    }

    @Override
    public void initData() {
        giftid= getArguments().getInt("giftid");
        GifConfigBean gifconfigbean=UserCofig.findGifId(giftid);
        // A resource id of 0 names no resource, so there is nothing to play and the dialog closes
        // immediately.
        if(gifconfigbean.getResid()!=0){
            GlideImageLoadUtils.loadTimeGif(getActivity(), gifconfigbean.getResid(), mIvGifshow, new GlideImageLoadUtils.GifListener() {
                @Override
                public void gifPlayComplete() {
                // Called by the loader when the GIF finishes, so the dialog stays open until
                // playback completes.
                dismiss();
                }
            });
        }else{
            dismiss();
        }



    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gifshow;
    }

    @Override
    public double PercentWidthWindow() {
        return 1.0;
    }

    @Override
    public double PercentHeighWindow() {
        return 1.0;
    }

    @Override
    public int GravityType() {
        return Gravity.CENTER;
    }

    @Override
    public int AnimationType() {
        return 0;
    }
}
