/*
 * Keeps downloaded images in the app's cache directory, one file per URL named by the name-based
 * UUID of the URL's bytes, so the same URL always maps to the same file. preload fetches on one
 * shared background thread, so downloads run one at a time in call order.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.*;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageCache {
    private static final Executor downloads = Executors.newSingleThreadExecutor();

    private static File file(Context ctx, String url) {
        return new File(ctx.getCacheDir(), UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }

    public static boolean isCached(Context ctx, String url) {
        return file(ctx, url).exists();
    }

    public static String getCachedPath(Context ctx, String url) {
        return file(ctx, url).getPath();
    }

    public static void save(Context ctx, String url, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(file(ctx, url))) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void preload(Context ctx, String url) {
        File file = file(ctx, url);
        downloads.execute(() -> {
            // Checked on the worker, so a second preload queued before the first finished still
            // skips the download.
            if (file.exists()) return;
            File part = new File(file + ".part");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                part.delete();
            }
            part.renameTo(file);
        });
    }
}
