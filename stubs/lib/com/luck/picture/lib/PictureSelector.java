// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector), which is not served: the gallery is the
// system image picker, and its result becomes LocalMedia with file paths (picked content is copied to the cache).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * chooseMode is ignored here, and the system picker is always asked for images.
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            LocalMedia media = new LocalMedia();
            // Content URIs are copied into the cache dir so the app gets a file path. A failed
            // copy yields null and drops that item, so the list can be shorter than the selection.
            media.setPath("file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri));
            if (media.getPath() != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static String copyToCache(Uri uri) {
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("picked", ".img", appContext.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
