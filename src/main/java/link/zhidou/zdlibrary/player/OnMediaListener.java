package link.zhidou.zdlibrary.player;

/**
 * The stages of a MediaPlayerUtils playback. Every call carries the playback's status, so a
 * listener can tell its own session from others.
 */
public interface OnMediaListener {

    void onPreparing(MediaStatus mediaStatus);

    void onPlay(MediaStatus mediaStatus);

    void onPause(MediaStatus mediaStatus);

    void onSeek(MediaStatus mediaStatus);

    void onStop(MediaStatus mediaStatus);

    void onCompelete(MediaStatus mediaStatus);

    void onError(MediaStatus mediaStatus, String errMsg);
}
