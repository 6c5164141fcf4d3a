package app.player.control;

/**
 * Basic playback control; release should be the last call.
 */
public interface MediaControl {

    /**
     * Play void.
     */
    void play();

    /**
     * Is playing boolean.
     *
     * @return the boolean
     */
    boolean isPlaying();

    /**
     * Sets volume.
     *
     * @param volume the volume
     */
    void setVolume(float volume);

    /**
     * Pause void.
     */
    void pause();

    /**
     * Release void.
     */
    void release();
}
