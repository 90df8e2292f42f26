package link.zhidou.zdlibrary.player;

/**
 * The stages of a MediaPlayerUtils playback. Every call carries the playback's status, so a
 * listener can tell its own session from others.
 */
public interface OnMediaListener {

    /**
     * Called first on every change of a playback; true when this listener has handled it, so its
     * stage callback is not called.
     */
    default boolean onMediaStatusChanged(MediaStatus mediaStatus) {
        return false;
    }

    void onPreparing(MediaStatus mediaStatus);

    void onPlay(MediaStatus mediaStatus);

    void onPause(MediaStatus mediaStatus);

    void onSeek(MediaStatus mediaStatus);

    void onStop(MediaStatus mediaStatus);

    void onCompelete(MediaStatus mediaStatus);

    void onError(MediaStatus mediaStatus, String errMsg);
}
