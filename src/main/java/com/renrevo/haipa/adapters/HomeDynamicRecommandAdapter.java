/*
 * Binds each recommended user to a card with a video view, a cover frame, a price, a follow
 * button, a gift button and an avatar. convert loads the images through GlideImageLoadUtils and
 * wires every tap to one registered OnItemClickLisenter. Each callback gets a type code, the
 * card's root view, the bound item and the holder's current adapter position. Before following,
 * the follow button checks the stored login info. playVideo and stopVideo drive an IjkVideoView on
 * their own and are not called from binding.
 */
package com.renrevo.haipa.adapters;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.QiuNiuConfigUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.FullScreenVideoView;
import com.renrevo.haipa.view.video.IjkVideoView;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HomeDynamicRecommandAdapter extends BaseQuickAdapter<recommendListInfoBean.DataBean, BaseViewHolder> {
    /**
     * Holds one listener at a time. While it is null, taps on gift, video area and avatar do
     * nothing, and the follow tap only hides the button.
     */
    private OnItemClickLisenter onItemClickLisenter;

    public HomeDynamicRecommandAdapter(List<recommendListInfoBean.DataBean> data) {
        super(R.layout.item_dymamicrecommandsextra2, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final recommendListInfoBean.DataBean data) {
        // Tagging the root view with the item lets code that holds only the itemView recover the
        // bound data.
        holder.itemView.setTag(data);
        FullScreenVideoView videoView = holder.getView(R.id.video_view);
        // String concatenation turns the value into text, so Uri.parse always receives a String.
        String urls = data.getVideo_auth_uri()+"";
        videoView.setVideoURI(Uri.parse(urls));

        TextView tvErrorTip=holder.getView(R.id.mTvEmpty);
        TextView tvprice=holder.getView(R.id.mTvprice);
        TextView tvfollow=holder.getView(R.id.mTvfollow);
        ImageView mUserHead=holder.getView(R.id.mUserHead);
        // This ImageView shows the video cover frame. Disabling it keeps it from handling presses
        // itself.
        mUserHead.setEnabled(false);
        LinearLayout linearLayout=holder.getView(R.id.mLinearVideo);
        ImageView mTvgift=holder.getView(R.id.mTvgift);
        boolean isFllow= data.isIs_attention();
        // Holders are reused, so visibility is set in both branches to clear the state of a
        // previous item.
        if (isFllow){
            tvfollow.setVisibility(View.GONE);
        }else {
            tvfollow.setVisibility(View.VISIBLE);
        }
        tvfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注 未登录时
                LoginBean.DataBean bean = LoginInfoDao.Info().sinfo();
                int userid=bean.getId();
                // A stored id of 0 counts as not logged in, so the tap opens the login flow
                // instead of following.
                if (userid==0){
                    LoginUtils.tologin(mContext);
                }else {
                    //登录时 关注操作
                    v.setVisibility(View.GONE);
                    if (onItemClickLisenter!=null){
                        // getAdapterPosition is read at click time, so it reflects the row's
                        // position after any inserts or removals since binding.
                        onItemClickLisenter.onItem(0,holder.itemView,data,holder.getAdapterPosition());
                    }
                }



            }
        });
        mTvgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLisenter!=null){
                    // Type 1 is the gift action.
                    onItemClickLisenter.onItem(1,holder.itemView,data,holder.getAdapterPosition());
                }
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLisenter!=null){
                    // Type 2 comes from the mLinearVideo layout, which the interface's own comment
                    // lists as the call action.
                    onItemClickLisenter.onItem(2,holder.itemView,data,holder.getAdapterPosition());
                }
            }
        });

        //用户信息布局控件
        CircleImageView headView=holder.getView(R.id.mcirheaderimg);
        TextView nickName=holder.getView(R.id.nickname);
        String imgheader=data.getHead_img();
        GlideImageLoadUtils.loadImage(mContext,imgheader,headView);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLisenter!=null){
                    // Type 3 is sent from the circular header image.
                    onItemClickLisenter.onItem(3,holder.itemView,data,holder.getAdapterPosition());
                }
            }
        });
        nickName.setText(data.getNickname());
        // The price is shown with a per-minute unit suffix appended.
        tvprice.setText(data.getPrice()+"嗨豆/分钟");

        String url=data.getVideo_auth_uri()+"";
        // The cover image URL is the video URL with the frame suffix from QiuNiuConfigUtils
        // appended to it.
        String coverImgUrl=url+ QiuNiuConfigUtils.getVideoFramePng();

        GlideImageLoadUtils.loadImage(mContext,coverImgUrl,mUserHead);
        // The tip is reset to empty when a URL exists, because a reused holder may still show the
        // text from an earlier item.
        if (!StringUtil.isEmpty(url)) {
            tvErrorTip.setText("");
        } else {
            tvErrorTip.setText("暂无视频秀");
        }
        //是否关注
        tvfollow.setVisibility(data.isIs_attention()?View.GONE:View.VISIBLE);
    }
    //视频播放

    public void playVideo(final IjkVideoView mVideoView, String url) {
        // Sets the path, picks render mode 2, then starts. Listeners are attached after start is
        // called.
        mVideoView.setVideoPath(url);
        mVideoView.setRender(2);
        mVideoView.start();
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {


            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Restarting on completion makes the clip loop until stopVideo is called.
                mVideoView.start();

            }
        });

    }

    public void stopVideo(final IjkVideoView mVideoView) {
        // Posting to the view's queue runs the teardown on the UI thread after work already
        // queued. The order is stop, then release, then stop background playback.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();

            }
        });

    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);

    }


    public interface OnItemClickLisenter{
        //0 关注 1送礼 2拨打 3查看用户信息
        void onItem(int type, View rootView, recommendListInfoBean.DataBean data, int position);
    }
    public void addItemClickLisenter(OnItemClickLisenter lisenter){
        // A later call replaces the earlier listener rather than adding to it.
        onItemClickLisenter=lisenter;
    }
}
