/*
 * Plays one media source at a time through an IjkMediaPlayer and draws it into a single child
 * render view, which onMeasure fits to the video's aspect ratio. Two state fields split the work:
 * mCurrentState is what the player has reached, and mTargetState is what the caller last asked
 * for. The prepared listener reconciles the two by starting playback when the target is PLAYING.
 * Surface callbacks go through attachSurface, which gives the live player whatever surface exists,
 * and openVideo gives a new player the stored one, so the surface and setVideoPath may arrive in
 * either order. Player callbacks compare against mMediaPlayer, and release code clears that field
 * before resetting, so events from a discarded player are ignored.
 */
package com.renrevo.haipa.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view playing a path or URL through ijkplayer's IjkMediaPlayer, rendered into a
 * TextureView (default) or a SurfaceView, kept at the video's aspect ratio. The player is opened
 * by setVideoPath and prepared asynchronously; start() before preparation starts it once prepared.
 */
public class IjkVideoView extends FrameLayout {

    private static final String TAG = "IjkVideoView";

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not ready, and PREPARED, PLAYING,
     * PAUSED and PLAYBACK_COMPLETED as ready for start and pause.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String mPath;
    private IMediaPlayer mMediaPlayer;
    /**
     * mCurrentState follows the player's real progress, while mTargetState holds the caller's last
     * request, which may still be pending.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private int mRender = RENDER_NONE;
    private View mRenderView;
    /**
     * Callers of attachSurface pass either a Surface or a holder, never both, so at most one of
     * these is non-null; openVideo prefers the holder.
     */
    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Zero means the size is not known yet, and onMeasure then leaves the render view at the
     * frame's full size.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public IjkVideoView(Context context) {
        super(context);
        setRender(RENDER_TEXTURE_VIEW);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(RENDER_TEXTURE_VIEW);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRender(RENDER_TEXTURE_VIEW);
    }

    // ---- render views ----

    public void setRender(int render) {
        // The constructors rely on this: mRender starts as RENDER_NONE with no view, so the first
        // setRender(RENDER_TEXTURE_VIEW) gets past the check and builds the view.
        if (render == mRender && (mRenderView != null || render == RENDER_NONE)) {
            return;
        }
        if (mRenderView != null) {
            // The surface is taken from the player and its wrapper released before the old view
            // leaves the hierarchy.
            attachSurface(null, null);
            removeView(mRenderView);
            mRenderView = null;
        }
        mRender = render;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (render == RENDER_TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(mTextureListener);
            mRenderView = textureView;
            // Index 0 keeps the render view beneath any other children of the frame.
            addView(textureView, 0, lp);
        } else if (render == RENDER_SURFACE_VIEW) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(mSurfaceCallback);
            mRenderView = surfaceView;
            addView(surfaceView, 0, lp);
        } else if (render != RENDER_NONE) {
            // An unknown value is logged and leaves no render view at all.
            Log.e(TAG, "invalid render " + render);
            mRender = RENDER_NONE;
        }
    }

    private final TextureView.SurfaceTextureListener mTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            // attachSurface owns this new Surface wrapper and releases it when another one
            // replaces it or the texture goes away.
            attachSurface(new Surface(st), null);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
            attachSurface(null, null);
            // Returning true tells TextureView to release the SurfaceTexture itself once the
            // player has been detached.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture st) {
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only the holder is passed here, so the player is bound with setDisplay rather than
            // setSurface.
            attachSurface(null, holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            attachSurface(null, null);
        }
    };

    /** Hands the current surface (or none) to the player. */
    private void attachSurface(Surface surface, SurfaceHolder holder) {
        // A different surface replaces the old wrapper, which is released; passing the same
        // Surface again keeps it alive.
        if (mSurface != null && mSurface != surface) {
            mSurface.release();
        }
        mSurface = surface;
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            // With both arguments null, setSurface(null) detaches the player's output.
            if (holder != null) {
                mMediaPlayer.setDisplay(holder);
            } else {
                mMediaPlayer.setSurface(surface);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // fit the render view inside at the video's aspect ratio
        if (mRenderView != null && mVideoWidth > 0 && mVideoHeight > 0) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            if (w > 0 && h > 0) {
                int fitW = w;
                // The long cast keeps the product from overflowing int. For example, a 1080x1920
                // frame with 1920x1080 video gives fitH = 1080*1080/1920 = 607, which fits, so the
                // result is 1080x607. A 1080x1080 frame with 1080x1920 video gives fitH = 1920 >
                // 1080, so the result becomes 607x1080.
                int fitH = (int) ((long) w * mVideoHeight / mVideoWidth);
                if (fitH > h) {
                    fitH = h;
                    fitW = (int) ((long) h * mVideoWidth / mVideoHeight);
                }
                // Only the child is re-measured; FrameLayout then places it by its Gravity.CENTER
                // parameters, which gives letterbox or pillarbox bars.
                mRenderView.measure(MeasureSpec.makeMeasureSpec(fitW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(fitH, MeasureSpec.EXACTLY));
            }
        }
    }

    // ---- playback ----

    public void setVideoPath(String path) {
        mPath = path;
        // The old aspect ratio is dropped until the new player reports its size.
        mVideoWidth = 0;
        mVideoHeight = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // a new source replaces the old player, keeping what the caller asked for
        release(false);
        IMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mPreparedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        player.setOnErrorListener(mErrorListener);
        try {
            player.setDataSource(mPath);
            // If no surface exists yet, attachSurface binds it later, when the render view's
            // callback fires.
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            } else if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.setScreenOnWhilePlaying(true);
            // While PREPARING, start() only records the target; onPrepared later acts on it.
            mCurrentState = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "unable to open " + mPath, e);
            // A failing setDataSource or prepareAsync leaves both states at ERROR, so start and
            // pause do nothing until setVideoPath or resume opens the source again.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Callbacks from a player that has since been replaced are ignored.
            if (mp != mMediaPlayer) {
                return;
            }
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            requestLayout();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The caller's listener may have switched sources, so the player is checked again
            // before starting.
            if (mTargetState == STATE_PLAYING && mMediaPlayer == mp) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mp != mMediaPlayer) {
                return;
            }
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.w(TAG, "error " + what + "," + extra + " playing " + mPath);
            // Setting the target to ERROR as well drops any pending start.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return true;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // The target is recorded even when the player is not ready, so preparation completes into
        // playback.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // pause only acts on a player that is actually playing; the target is still recorded so a
        // pending start is cancelled.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /** Set where the view itself released a player that was playing, so resume() plays again. */
    private boolean mPlayOnResume;

    /**
     * Goes on after pause(); a released player is opened again from the last path, and plays if
     * the view released it while playing.
     */
    public void resume() {
        // With no player, the last path is opened again (nothing happens if none was ever set).
        // mPlayOnResume is consumed once, turning into a pending start.
        if (mMediaPlayer == null) {
            if (mPlayOnResume) {
                mTargetState = STATE_PLAYING;
                mPlayOnResume = false;
            }
            openVideo();
        } else if (mCurrentState == STATE_PAUSED) {
            start();
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public boolean canPause() {
        return isInPlaybackState();
    }

    public void stopPlayback() {
        mPlayOnResume = false;
        if (mMediaPlayer != null) {
            // The field is cleared before stop and release so callbacks raised during teardown
            // fail the identity check.
            IMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.stop();
            player.release();
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /** Frees the player; cleartargetstate also forgets a pending start. */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            IMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            // The player is reset before release, and mTargetState survives unless
            // cleartargetstate is set.
            player.reset();
            player.release();
            mCurrentState = STATE_IDLE;
        }
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
        }
    }

    /** No player may keep playing without a picture: one left without a surface is released. */
    public void stopBackgroundPlay() {
        // The player is released only when it has neither a Surface nor a holder, for example
        // after the render view's surface was destroyed.
        if (mMediaPlayer != null && mSurface == null && mSurfaceHolder == null) {
            mPlayOnResume = mTargetState == STATE_PLAYING;
            release(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // a view taken off screen (recycled item, closed page) must not keep a player running
        mPlayOnResume = mMediaPlayer != null && mTargetState == STATE_PLAYING;
        release(true);
    }
}
