// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): loads a native library by name (unused: the stand-in has none).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
