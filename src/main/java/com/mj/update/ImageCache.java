/*
 * Downloads an image over HTTP into a folder on external storage, under a file name the caller
 * gives.
 */
package com.mj.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

final class ImageCache {

    /**
     * Resolved once when the class loads; the trailing slash lets names be appended directly.
     */
    static String cacheDir = Environment.getExternalStorageDirectory() + "/adcache/";

    /**
     * Downloads url into cacheDir + name; true when the file was written.
     */
    static boolean cacheImage(String name, String url) {
        try {
            final HttpResponse resp = HttpClientHelper.getClient().execute(new HttpGet(url));
            // Any status but 200 writes nothing and creates no folder.
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return false;
            }
            // mkdirs makes the folder and any missing parents, and does nothing when it already
            // exists.
            new File(cacheDir).mkdirs();
            final FileOutputStream out = new FileOutputStream(cacheDir + name);
            try {
                resp.getEntity().writeTo(out);
            } finally {
                // The file is closed even when copying fails.
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
