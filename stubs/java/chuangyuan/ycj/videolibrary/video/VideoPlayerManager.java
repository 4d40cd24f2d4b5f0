// Stand-in for yjPlay (chuangyuan.ycj.videolibrary): builds the player for a view.
package chuangyuan.ycj.videolibrary.video;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class VideoPlayerManager {

    public static class Builder {
        private final int type;
        private final VideoPlayerView view;

        public Builder(int type, VideoPlayerView view) {
            this.type = type;
            this.view = view;
        }

        @SuppressWarnings("unchecked")
        public <T extends ExoUserPlayer> T create() {
            return (T) new ExoUserPlayer(type, view);
        }
    }
}
