/*
 * Shrinks a bitmap in two stages. First it encodes the bitmap as JPEG, and re-encodes it at a
 * lower quality if the result is large. Then it decodes those bytes back at a reduced sample size
 * so that the long side comes close to a 480×800 limit.
 */
package com.gartezo.sszsk12366.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩工具类
 */

public class BitmapCompressor {

    /**
     * 图片压缩
     */
    public static Bitmap compressBitmap(Bitmap image) {
        //质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division, so anything under 1024 bytes counts as 0 KB. Only encodings larger
        // than 1 MB take the lower-quality path.
        int size = baos.toByteArray().length / 1024; //KB
        if (size > 1024) { //大于1MB
            //压缩质量
            baos.reset();//重置
            // Re-encodes once at quality 80. The new size is not checked again.
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//以质量80重新压缩
        }

        //内存压缩
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());//存储压缩后图片
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeStream(bais, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        float maxWidth = 480f;//最大宽度
        float maxHeight = 800f;//最大高度

        int be = 1;//be=1表示不缩放

        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        if (width > height && width > maxWidth) {//如果宽度大的话根据宽度固定大小缩放
            // The scale is truncated toward zero. For example, a 1920×1080 image gives be =
            // 1920/480 = 4. A square image matches neither branch and keeps be = 1.
            be = (int) (newOpts.outWidth / maxWidth);
        } else if (width < height && height > maxHeight) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / maxHeight);
        }

        // Guards against a scale of zero or less so that inSampleSize is always at least 1.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置采样率

        bais = new ByteArrayInputStream(baos.toByteArray());//存储压缩后图片
        return BitmapFactory.decodeStream(bais, null, newOpts);
    }

}
