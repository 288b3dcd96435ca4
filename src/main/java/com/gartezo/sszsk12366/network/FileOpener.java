/*
 * Opens a file in another app, choosing the MIME type from its extension.
 */
package com.gartezo.sszsk12366.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Opens a downloaded file in a viewer app through the app's FileProvider.
 */
public class FileOpener {

    public static void open(Context context, File file) {
        String name = file.getName();
        // Without a dot, lastIndexOf gives -1, so the whole name becomes the extension; for
        // example, "a.PDF" gives "pdf".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Throws IllegalArgumentException when the file lies outside the paths configured for this
        // provider authority.
        Uri uri = FileProvider.getUriForFile(context, "com.gartezo.sszsk12366.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Lets the viewer app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
