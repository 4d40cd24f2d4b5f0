// Stand-in for NineGridView (com.lzy.ninegrid): a ViewGroup laying out up to 9 images in a grid (one image
// larger, four as 2x2, "+N" on the last cell when more), loaded through a global NineGridView.ImageLoader.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {

    public static final int MODE_FILL = 0;
    public static final int MODE_GRID = 1;

    private static ImageLoader mImageLoader;

    /** Global loader, usually registered once by the Application. */
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private int maxImageSize = 9;
    private int singleImageSize;
    private float singleImageRatio = 1.0f;
    private int gridSpacing;
    private int mode = MODE_GRID;

    private int columnCount;
    private int rowCount;
    private int gridWidth;
    private int gridHeight;

    private final List<ImageView> imageViews = new ArrayList<>();
    private List<ImageInfo> mImageInfo = new ArrayList<>();
    private NineGridViewAdapter mAdapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores attrs and sets only the grid spacing (3 dp) and the single image size (250
     * dp) from the screen density. NineGridView instead reads its XML attributes (grid spacing,
     * single image size and ratio, max size and mode), so those values can only be changed here
     * through the setters.
     */
    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        gridSpacing = (int) (3 * density);
        singleImageSize = (int) (250 * density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> imageInfo = adapter == null ? null : adapter.getImageInfo();
        if (imageInfo == null || imageInfo.isEmpty()) {
            mImageInfo = new ArrayList<>();
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int imageCount = Math.min(imageInfo.size(), maxImageSize);
        if (imageCount == 4) {
            columnCount = 2;
        } else if (mode == MODE_FILL && imageCount < 3) {
            columnCount = imageCount;
        } else {
            columnCount = Math.min(3, imageCount == 1 ? 1 : 3);
        }
        rowCount = (imageCount + columnCount - 1) / columnCount;

        removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = getImageView(i);
            if (imageView instanceof NineGridViewWrapper) {
                boolean last = i == imageCount - 1 && imageInfo.size() > maxImageSize;
                ((NineGridViewWrapper) imageView).setMoreNum(last ? imageInfo.size() - maxImageSize : 0);
            }
            addView(imageView, generateDefaultLayoutParams());
            if (mImageLoader != null) {
                String url = imageInfo.get(i).getThumbnailUrl();
                mImageLoader.onDisplayImage(getContext(), imageView, url);
            }
        }
        mImageInfo = imageInfo;
        requestLayout();
    }

    private ImageView getImageView(final int position) {
        ImageView imageView;
        if (position < imageViews.size()) {
            imageView = imageViews.get(position);
        } else {
            imageView = mAdapter.generateImageView(getContext());
            imageViews.add(imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mAdapter.getImageInfo());
                }
            }
        });
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (!mImageInfo.isEmpty() && columnCount > 0) {
            if (mImageInfo.size() == 1) {
                ImageInfo info = mImageInfo.get(0);
                gridWidth = Math.min(singleImageSize, totalWidth);
                float ratio = singleImageRatio;
                if (info.getImageViewWidth() > 0 && info.getImageViewHeight() > 0) {
                    ratio = info.getImageViewWidth() * 1f / info.getImageViewHeight();
                }
                gridHeight = (int) (gridWidth / ratio);
                if (gridHeight > singleImageSize) {
                    gridHeight = singleImageSize;
                    gridWidth = (int) (gridHeight * ratio);
                }
            } else {
                gridWidth = gridHeight = (totalWidth - gridSpacing * 2) / 3;
            }
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(gridWidth, 0), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(gridHeight, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int row = i / columnCount;
            int column = i % columnCount;
            int left = (gridWidth + gridSpacing) * column + getPaddingLeft();
            int top = (gridHeight + gridSpacing) * row + getPaddingTop();
            child.layout(left, top, left + gridWidth, top + gridHeight);
        }
    }

    public void setGridSpacing(int spacing) {
        gridSpacing = spacing;
    }

    public void setMaxSize(int maxSize) {
        maxImageSize = maxSize;
    }

    public int getMaxSize() {
        return maxImageSize;
    }

    public void setSingleImageSize(int maxImageSize) {
        singleImageSize = maxImageSize;
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
