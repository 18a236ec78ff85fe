// Stand-in for the zMaticoo SDK (an AAR): its file download manager, only the listener type FileDownloadHelper takes.
package com.zmaticoo.sdk.base.common.download;

public class FileDownloadManager {
    public interface FileDownloadListener {
    }
}
