package com.talnovia.android.scanner.library;

import android.media.MediaPlayer;

/**
 * When the {@link MediaPlayer} hits the end, set it to go back to the beginning to play again.
 */
final class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer player) {
        // Only rewinds; playback does not restart until start() is called again.
        player.seekTo(0);
    }
}
