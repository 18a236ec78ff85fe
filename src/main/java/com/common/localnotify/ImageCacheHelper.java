/*
 * Loads a notification image for a URL, trying a disk cache before the network. loadImage runs on
 * a background task: it looks for a file named by the URL's MD5 hex in a subfolder of the app
 * cache dir, decodes it as RGB_565, and on a hit refreshes its modification time. A missing, empty
 * or undecodable file leads to a Volley download capped at 700x400 and center-cropped. A fetched
 * bitmap is saved as PNG on another background task and then trimmed by trimCache. The callback
 * runs on the loading task for a hit and in the request listener for a download.
 */
package com.common.localnotify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.utils.AppLogger;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.BackgroundTaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Only static members, so all state lives in the cache folder on disk.
 */
public final class ImageCacheHelper {

    public interface ImageLoadCallback {
        void onImageLoaded(@Nullable Bitmap bitmap);
    }

    private static final String IMAGE_CACHE_DIR_NAME = "local_notify_img";

    /**
     * Maximum size handed to ImageRequest, which scales the download to fit it.
     */
    private static final int IMAGE_WIDTH = 700;
    private static final int IMAGE_HEIGHT = 400;

    /**
     * 10 MiB, i.e. 10485760 bytes, checked together with the 20-file limit in trimCache.
     */
    private static final long IMAGE_CACHE_MAX_BYTES = 10L * 1024 * 1024;
    private static final int IMAGE_CACHE_MAX_FILES = 20;

    private static @Nullable File getImageCacheDir(Context context) {
        File baseDir = context.getCacheDir();
        if (baseDir == null) {
            return null;
        }
        File dir = new File(baseDir, IMAGE_CACHE_DIR_NAME);
        // The second exists() check covers mkdirs failing because the folder was created
        // meanwhile, for example by a concurrent save.
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            return null;
        }
        return dir;
    }

    /**
     * Makes a fixed-length file name from any URL, so URLs with slashes or query strings stay safe
     * as names.
     */
    private static String md5Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, high nibble first. The mask undoes
                // sign extension: byte 0xA3 is -93, shifting gives -6, and & 0xF gives 10, so the
                // digit is 'a'. A 16-byte digest gives 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Fallback name if MD5 or UTF-8 is unavailable; the hash is shorter and more likely to
            // collide.
            return Integer.toHexString(input.hashCode());
        }
    }

    /**
     * Saves the downloaded bitmap to the disk cache in the background.
     */
    private static void saveImageToCache(final Context context, final String url, final Bitmap bitmap) {
        BackgroundTaskRunner.submit(new BackgroundTask("localNotify-img-save") {
            @Override
            protected void execute() {
                File cacheFile = cacheFileFor(context, url);
                if (cacheFile == null) {
                    return;
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(cacheFile);
                    // PNG is lossless, so Android ignores the quality value of 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    // Makes the new file the newest, so trimCache evicts it last.
                    cacheFile.setLastModified(System.currentTimeMillis());
                } catch (IOException e) {
                    AppLogger.error("LocalNotificationHelper", "image cache save failed: " + e);
                    if (cacheFile.exists()) {
                        // Deletes a partly written file so a later load doesn't decode a truncated
                        // image; the return also skips trimming.
                        cacheFile.delete();
                    }
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // Trimming only after a successful write keeps the folder within its limits once
                // the new file is counted.
                trimCache(cacheFile.getParentFile());
            }
        });
    }

    private static void downloadImage(final Context context, final String url, final ImageLoadCallback callback) {
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Only a non-null bitmap is cached, but the callback gets the response
                        // either way.
                        if (response != null) {
                            saveImageToCache(context, url, response);
                        }
                        callback.onImageLoaded(response);
                    }
                },
                IMAGE_WIDTH, IMAGE_HEIGHT,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.error("LocalNotificationHelper", "image download failed: " + error);
                        // A failed download reports null, the same result as an empty URL.
                        callback.onImageLoaded(null);
                    }
                }) {
            @Override
            public String getBizName() {
                return "";
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(imageRequest);
    }

    /**
     * Returns null when the cache folder can't be obtained or created; both callers then skip the
     * disk step.
     */
    private static @Nullable File cacheFileFor(Context context, String url) {
        File dir = getImageCacheDir(context);
        if (dir == null) {
            return null;
        }
        return new File(dir, md5Hex(url));
    }

    /**
     * Evicts least-recently-modified files until count and total size are within limits.
     */
    private static void trimCache(@Nullable File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        long totalSize = 0;
        for (File f : files) {
            totalSize += f.length();
        }
        if (files.length <= IMAGE_CACHE_MAX_FILES && totalSize <= IMAGE_CACHE_MAX_BYTES) {
            return;
        }
        // Oldest modification time first. Because loads refresh the time on a hit, this evicts the
        // least recently used files first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified()); // oldest first
            }
        });
        int remaining = files.length;
        for (File f : files) {
            // Stops once both limits hold. For example, 22 files totalling 8 MiB lose the two
            // oldest and stop at 20.
            if (remaining <= IMAGE_CACHE_MAX_FILES && totalSize <= IMAGE_CACHE_MAX_BYTES) {
                break;
            }
            long size = f.length();
            // A failed delete leaves the counts unchanged, so the loop moves on to the next file.
            if (f.delete()) {
                totalSize -= size;
                remaining--;
                AppLogger.debug("LocalNotificationHelper", "image cache evict: " + f.getName());
            }
        }
    }

    private static @Nullable Bitmap decodeCachedBitmap(File cacheFile) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
        } catch (Throwable t) {
            AppLogger.error("LocalNotificationHelper", "image cache decode failed: " + t);
            return null;
        }
    }

    public static void loadImage(final Context context, final String url, final ImageLoadCallback callback) {
        // With no callback there is no one to deliver to, so nothing is loaded.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL is answered at once on the caller's thread.
            callback.onImageLoaded(null);
            return;
        }
        // The application context keeps the background task from holding the caller's Context,
        // such as an Activity.
        final Context appContext = context.getApplicationContext();
        BackgroundTaskRunner.submit(new BackgroundTask("localNotify-img-load") {
            @Override
            protected void execute() {
                File cacheFile = cacheFileFor(appContext, url);
                // The length check treats an empty file as a miss.
                if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                    Bitmap cached = decodeCachedBitmap(cacheFile);
                    if (cached != null) {
                        // Refreshing the time marks the file as recently used for trimCache.
                        cacheFile.setLastModified(System.currentTimeMillis());
                        AppLogger.debug("LocalNotificationHelper", "image disk-cache hit: " + url);
                        callback.onImageLoaded(cached);
                        return;
                    }
                    // An undecodable file is removed before downloading again.
                    cacheFile.delete();
                }
                AppLogger.debug("LocalNotificationHelper", "image disk-cache miss, downloading: " + url);
                downloadImage(appContext, url, callback);
            }
        });
    }
}
