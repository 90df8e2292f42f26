package link.zhidou.zdlibrary.player;

/**
 * What MediaPlayerUtils tells its listeners about: which playback (its session id and path) and
 * where it stands.
 */
public class MediaStatus {

    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 6;

    public final String sessionId;
    public final String path;
    public int state;
    public int position;
    public int duration;

    public MediaStatus(String sessionId, String path) {
        this.sessionId = sessionId;
        this.path = path;
    }

    @Override
    public String toString() {
        return "MediaStatus{sessionId='" + sessionId + "', path='" + path + "', state=" + state + "}";
    }
}
