// Stand-in for yjPlay (chuangyuan.ycj.videolibrary): the ExoPlayer-based player. No ExoPlayer here: it keeps the URI,
// loop count and playing state, and startPlayer() marks it playing when a URI is set.
package chuangyuan.ycj.videolibrary.video;

import android.net.Uri;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ExoUserPlayer {
    private final int type;
    private final VideoPlayerView view;
    private Uri uri;
    private int loopCount = 1;
    private boolean playing;

    ExoUserPlayer(int type, VideoPlayerView view) {
        this.type = type;
        this.view = view;
    }

    public void setPlayUri(String uri) {
        this.uri = uri == null ? null : Uri.parse(uri);
    }

    /** How many times the media plays; values below 1 play it once. */
    public void setLooping(int loopCount) {
        this.loopCount = Math.max(1, loopCount);
    }

    public void startPlayer() {
        playing = uri != null;
    }
}
