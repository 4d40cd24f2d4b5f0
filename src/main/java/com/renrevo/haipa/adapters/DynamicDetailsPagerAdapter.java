/*
 * Builds the full-screen detail pages for a list of posts, each either a video page or an
 * image-carousel page depending on isVideo. Both page types go through initDetailsinfo, which
 * fills in the avatar, nickname, description, like and comment counts and follow visibility, and
 * sends taps to one OnItemClickLisenter as a numeric type code. onCreateViewHolder captures the
 * context and inflater that binding uses later. setNewDatas and addDatas replace or extend the
 * list and rebind everything, while updateGuanzhu and updatelike change one flag and rebind only
 * that position.
 */
package com.renrevo.haipa.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.utils.BannerVIewGlideImageloader;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.QiuNiuConfigUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.FullScreenVideoView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailsPagerAdapter extends RecyclerView.Adapter<MBaseRecyclerViewHolder> {

    /**
     * Never null after construction, because the constructor and setNewDatas both refuse to store
     * null.
     */
    private List<DynamicBean.DataBean> mDatas;
    private static final int TYPE_IMAGES = 0;
    private static final int TYPE_VIDEO = 1;
    private LayoutInflater inflater;
    /**
     * Set in onCreateViewHolder and used while binding; the back button casts it to Activity, so
     * the parent view must belong to an Activity.
     */
    private Context mContext;

    public DynamicDetailsPagerAdapter(List<DynamicBean.DataBean> data) {
        // The caller's list is stored itself, not copied, so addDatas also grows the caller's
        // list.
        mDatas = data == null ? new ArrayList<DynamicBean.DataBean>() : data;
    }

    @NonNull
    @Override
    public MBaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder stays null for any view type other than the two constants, but
        // getItemViewType only ever returns those two.
        MBaseRecyclerViewHolder holder = null;
        mContext = parent.getContext();
        inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (viewType) {
            case TYPE_IMAGES:
                view = inflater.inflate(R.layout.item_dynamicdetailsimages, parent, false);
                holder = new ImagesHolder(view);
                break;
            case TYPE_VIDEO:
                view = inflater.inflate(R.layout.item_dynamicdetailsvideo, parent, false);
                holder = new VideoHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MBaseRecyclerViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the layout chosen in onCreateViewHolder for
        // this view type.
        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            initVideo(videoHolder, position);
        } else if (holder instanceof ImagesHolder) {
            ImagesHolder imagesHolder = (ImagesHolder) holder;
            initImages(imagesHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        DynamicBean.DataBean dataBean = mDatas.get(position);
        return dataBean.isVideo() ? TYPE_VIDEO : TYPE_IMAGES;
    }

    private void initVideo(final VideoHolder holder, final int position) {
        final DynamicBean.DataBean dataBean = mDatas.get(position);
        // The bean is stored as the view's tag so code holding only the item view can get back the
        // post it shows.
        holder.itemView.setTag(dataBean);
        initDetailsinfo(holder.itemView, dataBean, position);

        ImageView mIvbg = (ImageView) holder.itemView.findViewById(R.id.mIvbg);
        final FullScreenVideoView videoview = (FullScreenVideoView) holder.itemView.findViewById(R.id.video_view);

        // The cover frame URL is the resource URI plus the suffix from QiuNiuConfigUtils;
        // setVideoURI only sets the source, and nothing here starts playback.
        String url = dataBean.getDynamic_resource_uri() + QiuNiuConfigUtils.getVideoFramePng();
        GlideImageLoadUtils.loadImage(mContext, url, mIvbg);
        videoview.setVideoURI(Uri.parse(dataBean.getDynamic_resource_uri() + ""));

    }

    private void initDetailsinfo(final View itemView, final DynamicBean.DataBean dataBean, final int position) {
        CircleImageView mcirheaderimg = (CircleImageView) itemView.findViewById(R.id.mcirheaderimg);
        final TextView mTvfollow = (TextView) itemView.findViewById(R.id.mTvfollow);
        TextView nickname = (TextView) itemView.findViewById(R.id.nickname);
        final TextView mTvTitle = (TextView) itemView.findViewById(R.id.mTvTitle);
        final TextView mTvdianzan = (TextView) itemView.findViewById(R.id.mTvdianzan);
        final TextView mTvdianzanNum = (TextView) itemView.findViewById(R.id.mTvdianzanNum);
        final ImageView mTvpinglun = (ImageView) itemView.findViewById(R.id.mTvpinglun);
        final TextView mTvpinglunNum = (TextView) itemView.findViewById(R.id.mTvpinglunNum);
        final ImageView mTvgift = (ImageView) itemView.findViewById(R.id.mTvgift);
        ImageView mIvBack = (ImageView) itemView.findViewById(R.id.mIvBack);
        // The back arrow closes the hosting activity, not just this page.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
            }
        });

        String head_img = dataBean.getHead_img();
        GlideImageLoadUtils.loadImage(mContext, head_img, mcirheaderimg);
        nickname.setText(dataBean.getNickname() + "");
        mTvTitle.setText(dataBean.getDynamic_describe() + "");
        int dynamic_gt_count = dataBean.getDynamic_gt_count();
        int dynamic_cq_count = dataBean.getDynamic_cq_count();

        // counts of 10000 and more are shown in units of ten thousand, e.g. "1.2w"
        if (dynamic_gt_count < 10000) {
            mTvdianzanNum.setText(dynamic_gt_count + "");
        } else {
            // Example: 12345 gives w = 1, ww = 2345 and w2 = 2, shown as "1.2w"; the digit after
            // the point is truncated, not rounded, so 19999 shows "1.9w".
            int w = (int) Math.floor((dynamic_gt_count / 10000));
            int ww = dynamic_gt_count % 10000;
            int w2 = ww / 1000;
            w2 = (int) Math.floor(w2);

            if (w > 0) {
                String wan = w + "." + w2 + "w";
                mTvdianzanNum.setText(wan);
            } else {
                mTvdianzanNum.setText(ww + "");
            }
        }
        // The selected state of the like button shows whether the current user already likes the
        // post.
        mTvdianzan.setSelected(dataBean.isIs_like());
        // The follow button is hidden once the user already follows the author.
        if (dataBean.isIs_attention()) {
            mTvfollow.setVisibility(View.GONE);
        } else {
            mTvfollow.setVisibility(View.VISIBLE);
        }
        // Comment counts use the same ten-thousand format as the like count above.
        if (dynamic_cq_count < 10000) {
            mTvpinglunNum.setText(dynamic_cq_count + "");
        } else {
            int w = (int) Math.floor((dynamic_cq_count / 10000));
            int ww = dynamic_cq_count % 10000;
            int w2 = ww / 1000;
            w2 = (int) Math.floor(w2);

            if (w > 0) {
                String wan = w + "." + w2 + "w";
                mTvpinglunNum.setText(wan);
            } else {
                mTvpinglunNum.setText(ww + "");
            }
        }

        mTvfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLisenter != null) {
                    // The position and bean are captured at bind time, so the listener gets the
                    // values from the last bind of this view.
                    onItemClickLisenter.onItem(0, itemView, dataBean, position);
                }
            }
        });
        mTvdianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLisenter != null) {
                    onItemClickLisenter.onItem(1, itemView, dataBean, position);
                }
            }
        });
        mTvpinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLisenter != null) {
                    onItemClickLisenter.onItem(2, itemView, dataBean, position);
                }
            }
        });
        mTvgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLisenter != null) {
                    onItemClickLisenter.onItem(3, itemView, dataBean, position);
                }
            }
        });
        mcirheaderimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLisenter != null) {
                    onItemClickLisenter.onItem(4, itemView, dataBean, position);
                }
            }
        });
    }

    private void initImages(final ImagesHolder holder, final int position) {
        final DynamicBean.DataBean dataBean = mDatas.get(position);
        holder.itemView.setTag(dataBean);
        initDetailsinfo(holder.itemView, dataBean, position);
        Banner mBanner = (Banner) holder.itemView.findViewById(R.id.mBanner);
        TextView mTvnums = (TextView) holder.itemView.findViewById(R.id.mTvnums);
        TextView mTvnums2 = (TextView) holder.itemView.findViewById(R.id.mTvnums2);

        // The resource URI string is split into a list of image URLs for the carousel; the
        // built-in indicator is off, and the count is shown in mTvnums/mTvnums2 instead.
        mBanner
                .setImages(StringUtil.stringToList(dataBean.getDynamic_resource_uri() + ""))
                .setImageLoader(new BannerVIewGlideImageloader())
                .setIndicatorGravity(BannerConfig.CENTER)
                .setBannerStyle(BannerConfig.NOT_INDICATOR)
                .start();

        int size = StringUtil.stringToList(dataBean.getDynamic_resource_uri() + "").size();
        // The counter appears only for more than one image: for example, 3 images show "1" and
        // "/3". Nothing here changes the "1" when the carousel moves.
        if (size > 1) {
            mTvnums.setText("1");
            mTvnums2.setText("/" + size);
        } else {
            mTvnums.setText("");
            mTvnums2.setText("");
        }

    }

    /**
     * A null argument keeps the current list, but the adapter still rebinds everything.
     */
    public void setNewDatas(List<DynamicBean.DataBean> datas) {
        if (datas != null) {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, which may be the list the caller originally passed in.
     */
    public void addDatas(List<DynamicBean.DataBean> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes to it show up in the adapter after the next notify.
     */
    public List<DynamicBean.DataBean> getDatas() {
        return mDatas;
    }

    /**
     * Marks the author of the post at pos as followed.
     */
    public void updateGuanzhu(int pos) {
        updateGuanzhu(pos, true);
    }

    public void updateGuanzhu(int pos, boolean status) {
        // pos must be a valid index into the list, because List.get throws otherwise; only that
        // row is rebound.
        mDatas.get(pos).setIs_attention(status);
        notifyItemChanged(pos);
    }


    /**
     * Marks the post at pos as liked.
     */
    public void updatelike(int pos) {
        updatelike(pos, true);
    }

    public void updatelike(int pos, boolean status) {
        mDatas.get(pos).setIs_like(status);
        notifyItemChanged(pos);
    }


    /**
     * Neither holder class adds anything of its own; they only let onBindViewHolder tell the two
     * layouts apart.
     */
    static class VideoHolder extends MBaseRecyclerViewHolder {
        public VideoHolder(View itemView) {
            super(itemView);
        }
    }

    static class ImagesHolder extends MBaseRecyclerViewHolder {
        public ImagesHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * type codes sent from initDetailsinfo: 0 follow, 1 like, 2 comment, 3 gift, 4 avatar.
     */
    public interface OnItemClickLisenter {
        void onItem(int type, View view, DynamicBean.DataBean item, int position);
    }

    /**
     * A single listener, read each time a click happens; addItemClicklisenter replaces it.
     */
    private OnItemClickLisenter onItemClickLisenter;

    public void addItemClicklisenter(final OnItemClickLisenter onItemClicklisenter) {
        this.onItemClickLisenter = onItemClicklisenter;
    }
}
