/*
 * Runs on the decoder thread's looper and turns preview frames into results. A MSG_PREVIEW_FRAME
 * carries frame bytes, width and height. When the preview rotation is not a multiple of 180, the
 * luminance plane is transposed and the dimensions are swapped before decoding. decodeFrame tries
 * the native decoder, then QR and Data Matrix fallbacks, and posts MSG_SCAN_SUCCESS or
 * MSG_SCAN_FAIL to the scanner's ScanMessageHandler. MSG_SCAN_STOP quits the looper, which lets
 * stopScanning's join return.
 */
package com.talnovia.android.scanner.library;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnovia.android.scanner.library.service.KeyCheckerBase;

final class FrameHandler extends Handler {

    static {
        // Loads the native library when the class is initialised; if it is missing, an
        // UnsatisfiedLinkError is thrown then.
        System.loadLibrary("decode");
    }

    private final BarcodeScanner scanner;
    private final KeyCheckerBase config;
    private final int formats;
    private int frameCounter;

    FrameHandler(BarcodeScanner scanner, KeyCheckerBase config, int formats) {
        this.scanner = scanner;
        this.config = config;
        this.formats = formats;
        this.frameCounter = 0;
    }

    private native String decode(byte[] yuv, byte[] sub, byte[] semi, int width, int height, int format);

    private native String qrDecode(byte[] yuv, int width, int height);

    private native String dmtxDecode(byte[] yuv, int width, int height);


    private void decodeFrame(final byte[] frame, final int width, final int height) {
        frameCounter = (frameCounter + 1) % 3;
        String decoded = null;
        final ScanMessageHandler handler = this.scanner.getHandler();

        // Without a result handler, nothing is decoded or posted.
        if (handler == null) {
            return;
        }


        // The main decoder runs only when both key parts are present; otherwise decoded stays null
        // and a fail message is sent.
        if (this.config.getKeyPartOne() != null && this.config.getKeyPartTwo() != null) {
            decoded = this.decode(frame, config.getKeyPartOne(), config.getKeyPartTwo(), width, height, formats);

            // Fallbacks run only when the main decoder finds nothing and the QR bit is set, and
            // Data Matrix is tried only after QR fails. With mask 17 no fallback runs; with 49
            // both can.
            if (decoded == null) {
                if ((formats & Utility.FORMAT_QR) == Utility.FORMAT_QR) {
                    decoded = qrDecode(frame, width, height);
                    if (decoded == null && (formats & Utility.FORMAT_DMTX) == Utility.FORMAT_DMTX) {
                        decoded = dmtxDecode(frame, width, height);
                    }
                }
            } else {
                // Main-decoder results must pass ResultValidator, or they count as a failure.
                if (!ResultValidator.getInstance().isValid(decoded)) {
                    decoded = null;
                }
            }
        }

        final Message message;
        if (decoded != null) {
            message = Message.obtain(handler, Utility.MSG_SCAN_SUCCESS, decoded);
        } else {
            message = Message.obtain(handler, Utility.MSG_SCAN_FAIL, null);
        }

        message.sendToTarget();
    }

    /**
     * Transposes the first width*height bytes: row m, column v moves to row v, column m of a
     * height-wide image. With width 4 and height 2, input 6 goes to output 5. Bytes past
     * width*height stay zero.
     */
    private byte[] rotateFrame(final byte[] input, final int width, final int height) {
        final byte[] output = new byte[input.length];
        for (int m = 0; m < height; m++) {
            for (int v = 0; v < width; v++) {
                output[(height * v) + m] = input[(width * m) + v];
            }
        }
        return output;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case Utility.MSG_PREVIEW_FRAME:
                if (this.scanner.getPreviewRotation() % 180 == 0) {
                    this.decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else {
                    final byte[] rotated = this.rotateFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                    // Dimensions are swapped to match the transposed image.
                    this.decodeFrame(rotated, msg.arg2, msg.arg1);
                }
                break;

            case Utility.MSG_SCAN_STOP:
                Looper.myLooper().quit();
                break;
        }
    }


}
