// Host stand-in (stubs/host): a Robolectric shadow of android.graphics.YuvImage's JPEG compression, which is native
// on a device and writes nothing in the host. It turns an NV21 image (the camera's preview format) into a JPEG
// with javax.imageio; other formats are refused.
package com.gartezo.sszsk12366.host;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage realImage;

    /** The rectangle of the image as a JPEG (at ImageIO's default quality) written to the stream. */
    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Quality is ignored here, unlike Android, which throws IllegalArgumentException for
        // quality outside 0-100.
        if (realImage.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] yuv = realImage.getYuvData();
        int width = realImage.getWidth(), height = realImage.getHeight();
        BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                // Full-size Y plane, then V and U interleaved for each 2x2 block.
                int uv = width * height + (y / 2) * width + (x & ~1);
                int lum = yuv[y * width + x] & 0xff, v = (yuv[uv] & 0xff) - 128, u = (yuv[uv + 1] & 0xff) - 128;
                image.setRGB(x - rectangle.left, y - rectangle.top, clamp(lum + 1.402 * v) << 16
                        | clamp(lum - 0.344 * u - 0.714 * v) << 8 | clamp(lum + 1.772 * u));
            }
        }
        try {
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
