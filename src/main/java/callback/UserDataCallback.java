/*
 * Callbacks that report whether storing or fetching the data kept under a key succeeded.
 */
package callback;

public interface UserDataCallback {
    void onUploadSuccess(String userDataKey);

    void onUploadFailed(String userDataKey);

    void onDownloadSuccess(String userDataKey, String userData);

    void onDownloadFailed(String userDataKey);
}
