package app.player.listener;

/**
 * Playback events; playState values are defined by the implementer.
 */
public interface PlaybackListener {

    /**
     * On play state changed method.
     *
     * @param isReady    the is ready
     * @param playState the play state
     */
    void onStateChanged(boolean isReady, int playState);

    /**
     * On play complete method.
     */
    void onComplete();

    /**
     * On seek method.
     *
     * @param position the position
     * @param isSeek  the is seek
     */
    void onSeek(int position, boolean isSeek);

}
