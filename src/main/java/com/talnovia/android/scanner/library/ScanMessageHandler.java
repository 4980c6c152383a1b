/*
 * Dispatches messages to the scanner by their what code: 1 passes message.obj to onDecoded and
 * must hold a String, 2 and 5 both call requestOneShotPreview, and 4 calls handleTorchTap. Other
 * codes are ignored. Handling happens on the thread whose Looper the handler was built on.
 */
package com.talnovia.android.scanner.library;

import android.os.Handler;
import android.os.Message;

final class ScanMessageHandler extends Handler {

    private final BarcodeScanner scanner;

    ScanMessageHandler(BarcodeScanner activity) {
        this.scanner = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                BarcodeScanner activity = scanner;
                activity.onDecoded((String)message.obj);
                break;
            case 2:
                scanner.requestOneShotPreview();
                break;
            case 4:
                scanner.handleTorchTap();
                break;
            case 5:
                scanner.requestOneShotPreview();
                break;
        }
    }
}
