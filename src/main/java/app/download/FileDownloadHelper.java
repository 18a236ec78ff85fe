/*
 * Declares a static download entry point that takes a FileDownloadManager listener and an integer
 * download type.
 */
package app.download;

import com.zmaticoo.sdk.base.common.download.FileDownloadManager;

public final class FileDownloadHelper {

    public static void download(FileDownloadManager.FileDownloadListener listener, int downType) {
    }
}
