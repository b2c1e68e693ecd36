// Stand-in for the player object the YouTube Android Player API hands out (not served by Maven
// Central). It plays nothing: it keeps the loaded video id, whether it is playing, the style, the
// fullscreen state and control flags, and tells the fullscreen listener when fullscreen changes.
package com.google.android.youtube.player;

public final class StandInYouTubePlayer implements YouTubePlayer {

    private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
    private String videoId;
    private boolean playing;
    private boolean fullscreen;
    private int fullscreenControlFlags;
    private OnFullscreenListener fullscreenListener;

    StandInYouTubePlayer() {
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        playerStyle = style;
    }

    /**
     * Loads the video and starts it, as the real loadVideo does.
     */
    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
    }

    @Override
    public void play() {
        playing = true;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void addFullscreenControlFlag(int controlFlag) {
        fullscreenControlFlags |= controlFlag;
    }

    /**
     * The listener hears only a change of state.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    /**
     * The id last given to loadVideo, or null before any.
     */
    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
