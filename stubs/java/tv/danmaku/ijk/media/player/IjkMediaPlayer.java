// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): IMediaPlayer played by the platform android.media.MediaPlayer
// (no native libraries; loadLibrariesOnce/native_profile* only record the call). As in ijkplayer, a source that can't be
// opened is reported by onError after prepareAsync (then onCompletion if the error is not handled).
// Options: "start-on-prepared" (default 0) and "loop" (0 = forever) are honoured, others are kept.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_FATAL = 7;
    public static final int IJK_LOG_SILENT = 8;

    private static boolean librariesLoaded;
    private static String profiling;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, END }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private MediaPlayer player = new MediaPlayer();
    private State state = State.IDLE;
    private String dataSource;
    private Exception openError;
    private boolean looping;
    /**
     * Starts false here, whereas ijkplayer's start-on-prepared option defaults to 1, so without
     * that option this player waits for start() after preparing.
     */
    private boolean startOnPrepared;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public IjkMediaPlayer() {
        wire();
    }

    public IjkMediaPlayer(IjkLibLoader libLoader) {
        this();
        loadLibrariesOnce(libLoader);
    }

    /**
     * The loader is ignored and no library is loaded here; ijkplayer loads its native libraries
     * through the given loader, or its own loader when it is null.
     */
    public static synchronized void loadLibrariesOnce(IjkLibLoader libLoader) {
        librariesLoaded = true;
    }

    public static synchronized void native_profileBegin(String libName) {
        profiling = libName;
    }

    public static synchronized void native_profileEnd() {
        profiling = null;
    }

    /**
     * Empty here; ijkplayer hands the level to its native logger.
     */
    public static void native_setLogLevel(int level) {
    }

    private void wire() {
        final IjkMediaPlayer self = this;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = State.PREPARED;
                if (onPrepared != null) {
                    onPrepared.onPrepared(self);
                }
                if (startOnPrepared && state == State.PREPARED) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (state == State.ERROR) {
                    return;
                }
                state = State.COMPLETED;
                if (onCompletion != null) {
                    onCompletion.onCompletion(self);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdate != null) {
                    onBufferingUpdate.onBufferingUpdate(self, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(self);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChanged != null) {
                    // The sample aspect ratio is always 1:1 here, because the platform callback
                    // gives none; ijkplayer reports the stream's own ratio.
                    onVideoSizeChanged.onVideoSizeChanged(self, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(what, extra);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfo != null && onInfo.onInfo(self, what, extra);
            }
        });
    }

    private void reportError(int what, int extra) {
        state = State.ERROR;
        boolean handled = onError != null && onError.onError(this, what, extra);
        if (!handled && onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
        applyOption(category, name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    private void applyOption(int category, String name, String value) {
        if (category != OPT_CATEGORY_PLAYER) {
            return;
        }
        if ("start-on-prepared".equals(name)) {
            startOnPrepared = !"0".equals(value);
        } else if ("loop".equals(name)) {
            // Only "1" means play once here, so a count such as 3 loops forever, where ijkplayer
            // plays the clip that many times and treats 0 as forever.
            setLooping(!"1".equals(value));
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (state != State.END) {
            player.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (state != State.END) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        checkIdle();
        dataSource = uri.toString();
        try {
            player.setDataSource(context, uri, headers);
            openError = null;
        } catch (IOException | RuntimeException e) {
            openError = e;
        }
        state = State.INITIALIZED;
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        checkIdle();
        dataSource = path;
        try {
            player.setDataSource(path);
            openError = null;
        } catch (IOException | RuntimeException e) {
            openError = e;
        }
        state = State.INITIALIZED;
    }

    private void checkIdle() {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        if (openError != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.PREPARING) {
                        reportError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                }
            });
            return;
        }
        try {
            player.prepareAsync();
        } catch (RuntimeException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    reportError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            });
        }
    }

    @Override
    public void start() throws IllegalStateException {
        switch (state) {
            case PREPARING:
                startOnPrepared = true;
                return;
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
                player.start();
                state = State.STARTED;
                return;
            default:
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED) {
            player.stop();
            state = State.STOPPED;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == State.STARTED) {
            player.pause();
            state = State.PAUSED;
        } else if (state == State.PREPARING) {
            startOnPrepared = false;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    private boolean hasMedia() {
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED;
    }

    @Override
    public int getVideoWidth() {
        return hasMedia() ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return hasMedia() ? player.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED && player.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (hasMedia()) {
            player.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        return hasMedia() ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return hasMedia() ? player.getDuration() : 0;
    }

    @Override
    public void release() {
        if (state == State.END) {
            return;
        }
        state = State.END;
        main.removeCallbacksAndMessages(null);
        player.release();
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onSeekComplete = null;
        onVideoSizeChanged = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public void reset() {
        if (state == State.END) {
            return;
        }
        main.removeCallbacksAndMessages(null);
        player.reset();
        state = State.IDLE;
        dataSource = null;
        openError = null;
        player.setLooping(looping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamtype).build());
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
