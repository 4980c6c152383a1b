/*
 * Holds shared constants and static helpers. Format flags are single bits combined into masks, and
 * message codes are shared by the scanner, the decoder thread and the result handler. One static
 * MediaPlayer is prepared by setSound and played by vibrate before the device vibrates.
 */
package com.talnovia.android.scanner.library;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

public class Utility {
    private static MediaPlayer player;
    /**
     * Each flag is a distinct power of two, so a mask such as VIN | DMTX | QR = 49 is tested bit
     * by bit with AND.
     */
    public static final int FORMAT_VIN = 1;
    public static final int FORMAT_EAN = 2;
    public static final int FORMAT_CODE128 = 4;
    public static final int FORMAT_CODE39 = 8;
    public static final int FORMAT_DMTX = 16;
    public static final int FORMAT_QR = 32;

    public static final Integer[] PreferredPreviewFormats = {ImageFormat.NV21, ImageFormat.YV12, ImageFormat.YUV_420_888};

    /**
     * what codes for Handler messages between BarcodeScanner, FrameHandler and ScanMessageHandler.
     */
    public static final int MSG_PREVIEW_FRAME = 0;
    public static final int MSG_SCAN_SUCCESS = 1;
    public static final int MSG_SCAN_FAIL = 2;
    public static final int MSG_SCAN_STOP = 3;
    public static final int MSG_AUTO_FOCUS = 4;
    public static final int MSG_REQUEST_PREVIEW = 5;

    /**
     * Releases any previous player first; an id of 0 leaves no sound. Otherwise the raw resource
     * is loaded and prepared synchronously, and an IOException releases the player and leaves
     * none.
     */
    public static void setSound(Context context, int rawID) {
        if (Utility.player != null) {
            Utility.player.release();
            Utility.player = null;
        }
        if (rawID == 0) {
            Utility.player = null;
        } else {
            Utility.player = new MediaPlayer();
            Utility.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Utility.player.setOnCompletionListener(new ReplayOnCompletionListener());
            final Resources res = context.getResources();
            final AssetFileDescriptor descriptor = res.openRawResourceFd(rawID);
            try {
                Utility.player.setDataSource(
                        descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());

                descriptor.close();

                Utility.player.setVolume(1.0f, 1.0f);
                Utility.player.prepare();
            } catch (final IOException e) {
                Utility.player.release();
                Utility.player = null;
            }
        }
    }

    /**
     * Plays the prepared sound, if any, then vibrates for 200 ms.
     */
    public static void vibrate(Context context) {
        if (Utility.player != null) {
            Utility.player.start();
        }
        final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200L);
    }


}
