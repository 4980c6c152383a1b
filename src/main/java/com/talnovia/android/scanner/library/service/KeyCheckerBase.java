package com.talnovia.android.scanner.library.service;

/**
 * A source of the decoder's licence key parts. The decoder runs only when both parts are set.
 */
public interface KeyCheckerBase {

    /**
     * The licence state a checker reports to its KeyCheckerListener.
     */
    enum LicenseStatus {
        Valid,
        Invalid,
        Unknown
    }

    /**
     * First key part, or null while no verified key is held.
     */
    byte[] getKeyPartOne();

    /**
     * Second key part, or null while no verified key is held.
     */
    byte[] getKeyPartTwo();
}
