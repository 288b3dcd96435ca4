// Host stand-in (stubs/host): a Robolectric shadow of the platform's face detector, android.media.FaceDetector,
// whose native detector does not run in the host. It does not recognise faces: it reports one face where the frame
// shows a blob, a region that clearly differs in brightness from the background (the frame's corner), and none in
// a uniform frame.
package com.gartezo.sszsk12366.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    /** The brightness difference (0-255) from the background that makes a pixel part of the blob. */
    private static final int DIFFERENCE = 64;

    @RealObject
    private FaceDetector realDetector;

    /** One face when at least 1% of the pixels form the blob: at the blob's centre, eyes a third of its width apart. */
    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        // Any bitmap config and size is accepted here, unlike Android's FaceDetector, which throws
        // unless the bitmap is RGB_565 and sized as constructed.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = brightness(pixels[0]);
        long count = 0, sumX = 0, sumY = 0;
        int left = width, right = -1;
        for (int i = 0; i < pixels.length; i++) {
            if (Math.abs(brightness(pixels[i]) - background) > DIFFERENCE) {
                count++;
                sumX += i % width;
                sumY += i / width;
                left = Math.min(left, i % width);
                right = Math.max(right, i % width);
            }
        }
        if (count * 100 < pixels.length) {
            return 0;
        }
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, realDetector));
        ReflectionHelpers.setField(face, "mConfidence", 0.5f);
        ReflectionHelpers.setField(face, "mMidPointX", (float) sumX / count);
        ReflectionHelpers.setField(face, "mMidPointY", (float) sumY / count);
        ReflectionHelpers.setField(face, "mEyesDist", (right - left + 1) / 3f);
        faces[0] = face;
        return 1;
    }

    private static int brightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
