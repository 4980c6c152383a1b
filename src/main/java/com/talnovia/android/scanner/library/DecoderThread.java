/*
 * Runs a Looper on its own thread; a FrameHandler built there from the scanner, checker and flags
 * handles its messages. Callers start the thread and then call awaitHandler, which blocks on a
 * one-count latch until run has created the handler.
 */
package com.talnovia.android.scanner.library;

import android.os.Handler;
import android.os.Looper;

import com.talnovia.android.scanner.library.service.KeyCheckerBase;

import java.util.concurrent.CountDownLatch;

final class DecoderThread extends Thread {

    private final BarcodeScanner scanner;
    private final KeyCheckerBase checker;
    private int flags;
    private Handler handler;
    private final CountDownLatch ready;

    DecoderThread(BarcodeScanner scanner, KeyCheckerBase checker, int flags) {
        this.scanner = scanner;
        this.checker = checker;
        this.flags = flags;
        this.ready = new CountDownLatch(1);
    }

    Handler awaitHandler() {
        try {
            ready.await();
        } catch (InterruptedException ex) {}
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new FrameHandler(scanner, checker, flags);
        ready.countDown();
        Looper.loop();
    }
}
