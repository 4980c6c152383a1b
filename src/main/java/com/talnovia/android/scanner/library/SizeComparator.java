/*
 * Orders camera preview sizes by the summed width and height differences; for example, 640x480
 * against 800x600 gives -160 + -120 = -280, so the smaller size sorts first.
 */
package com.talnovia.android.scanner.library;

import android.hardware.Camera;

import java.util.Comparator;

class SizeComparator implements Comparator<Camera.Size> {
    final CameraPreview owner;

    SizeComparator(CameraPreview owner) {
        this.owner = owner;
    }

    @Override
    public int compare(final Camera.Size o1, final Camera.Size o2) {
        return (o1.width - o2.width) + (o1.height - o2.height);
    }

}
