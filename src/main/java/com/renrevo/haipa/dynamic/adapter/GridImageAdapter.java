/*
 * Drives the picker grid: picked LocalMedia items, then one trailing add cell while the count is
 * below selectMax. Both cell types use one layout, and onBindViewHolder switches its icon, delete
 * button and duration label by view type. Taps on the add cell or on a picture go to the same
 * listener. A delete removes the item from the shared list and redraws everything. Images load
 * with Glide from the best available path: compressed, then cropped, then the original.
 */
package com.renrevo.haipa.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.renrevo.haipa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 发布动态: the picked images/video, plus an add cell while fewer than selectMax are picked.
 * The list given to setList is kept (not copied), so a delete here also removes the item from
 * the caller's list.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * The add cell is TYPE_CAMERA and a picked item is TYPE_PICTURE. The value comes only from the
     * position, not from the data.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final Context mContext;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Once list.size() reaches this value, getItemCount drops the add cell.
     */
    private int selectMax = 9;
    private final onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Does not notify the adapter; the caller must refresh after setting a list.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    @Override
    public int getItemCount() {
        // Example: 3 picked with max 9 gives 4 cells, the last being the add cell, while 9 picked
        // gives exactly 9.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    /**
     * The add cell is always the index just past the last item. When the list is full,
     * getItemCount excludes that index, so it is never bound.
     */
    private boolean isShowAddItem(int position) {
        return position == list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_gridimage, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Cancels any load left from when this holder showed a picture, so it cannot overwrite
            // the add icon.
            Glide.with(mContext).clear(holder.mImg);
            holder.mImg.setImageResource(R.drawable.ic_gridimage_add);
            holder.mTvDuration.setVisibility(View.GONE);
            holder.mIvDel.setVisibility(View.GONE);
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        // Only reached for positions below list.size(), so get does not go out of range.
        LocalMedia media = list.get(position);
        holder.mIvDel.setVisibility(View.VISIBLE);
        holder.mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time, because earlier deletes shift it. It is
                // bounds-checked against the list in case the list changed without a refresh.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // The add cell may come back, so the item count does not simply drop by one.
                    notifyDataSetChanged();
                }
            }
        });
        // A tap on a picked item reopens the picker (pre-filled with the current selection).
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddPicClickListener != null) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            }
        });

        // Only videos show the duration label, and it is hidden again for images because holders
        // are reused.
        boolean isVideo = PictureMimeType.isVideo(media.getPictureType());
        if (isVideo) {
            holder.mTvDuration.setVisibility(View.VISIBLE);
            holder.mTvDuration.setText(formatDuration(media.getDuration()));
        } else {
            holder.mTvDuration.setVisibility(View.GONE);
        }
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_dy_image_def)
                .error(R.mipmap.ic_dy_image_def)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext)
                .load(getShowPath(media))
                .apply(options)
                .into(holder.mImg);
    }

    /**
     * Compressed copy first, then the cropped one, then the original.
     */
    private String getShowPath(LocalMedia media) {
        // Each step needs both its flag and a non-empty path before it wins.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    /**
     * Example: 125000 ms gives 125 s, which formats as "02:05". Minutes are not wrapped into
     * hours, so 3725 s formats as "62:05".
     */
    private String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Views are looked up once per holder. The view ids are the same for the add cell and the
     * picture cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;
        TextView mTvDuration;

        ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.mIvGridImage);
            mIvDel = view.findViewById(R.id.mIvGridDelete);
            mTvDuration = view.findViewById(R.id.mTvGridDuration);
        }
    }
}
