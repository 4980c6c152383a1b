package com.talnovia.android.scanner.library;

/**
 * Rejects decoder output that cannot be a barcode's text, so a misread frame is treated as no
 * result and scanning goes on.
 */
final class ResultValidator {

    private static ResultValidator sInstance;

    private ResultValidator() {
    }

    static synchronized ResultValidator getInstance() {
        if (sInstance == null) {
            sInstance = new ResultValidator();
        }
        return sInstance;
    }

    /**
     * Valid when the text is not empty and every character is printable ASCII (space to '~').
     */
    boolean isValid(String result) {
        if (result == null || result.length() == 0) {
            return false;
        }
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c < ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }
}
