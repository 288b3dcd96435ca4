package com.gartezo.sszsk12366.paizhao;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸定位：用系统的 android.media.FaceDetector 找出图中的人脸。
 */
public class FaceDetector {
    private static final int MAX_FACES = 3;

    /**
     * Returns the faces found, in the bitmap's coordinates. The bitmap is scanned at most at the
     * given screen size (scaled down, keeping its ratio), as RGB_565 with an even width, which the
     * platform detector needs.
     */
    public static List<Rect> detectFaces(Bitmap bitmap, int screenWidth, int screenHeight) {
        // Capped at 1, so the bitmap is never enlarged. E.g. 2000x1000 on a 1080x1920 screen gives
        // min(0.54, 1.92) = 0.54.
        float scale = Math.min(1f, Math.min((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight()));
        // & ~1 clears the lowest bit to make the width even: 1080 stays 1080, 721 becomes 720.
        int width = ((int) (bitmap.getWidth() * scale)) & ~1;
        int height = (int) (bitmap.getHeight() * scale);
        Bitmap scan = Bitmap.createScaledBitmap(bitmap, width, height, false);
        if (scan.getConfig() != Bitmap.Config.RGB_565) {
            scan = scan.copy(Bitmap.Config.RGB_565, false);
        }
        // Recomputed from the even width so that mapping back uses the scale actually applied.
        scale = (float) width / bitmap.getWidth();
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[MAX_FACES];
        // Finds at most MAX_FACES; count may be 0, and then the list is empty.
        int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(scan, faces);
        List<Rect> rects = new ArrayList<>();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            faces[i].getMidPoint(mid);
            float eyes = faces[i].eyesDistance();
            // The box reaches one eye distance left, right and above the midpoint and 1.5 eye
            // distances below it, divided by scale to return to bitmap pixels.
            rects.add(new Rect((int) ((mid.x - eyes) / scale), (int) ((mid.y - eyes) / scale),
                    (int) ((mid.x + eyes) / scale), (int) ((mid.y + eyes * 1.5f) / scale)));
        }
        return rects;
    }
}
