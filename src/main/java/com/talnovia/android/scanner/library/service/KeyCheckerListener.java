package com.talnovia.android.scanner.library.service;

/**
 * Told the licence status once a check has an answer.
 */
public interface KeyCheckerListener {

    void statusChanged(KeyCheckerBase checker, KeyCheckerBase.LicenseStatus status);
}
