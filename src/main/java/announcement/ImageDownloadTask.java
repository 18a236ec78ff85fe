/*
 * Background task that downloads one image with an HTTP GET and writes it to the external files
 * directory as imageName.png. On a 200 response it copies the body in 1 KB chunks, logs the time
 * since startTime, and posts an ImageSuccessNotifier to the UI thread. On an IOException it
 * deletes any partly written file and posts onFailed with code -1 and the stored errorMessage.
 * Both streams are closed in finally, each in its own try so one failing close does not skip the
 * other.
 */
package announcement;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.AppLogger;
import com.common.common.workmanager.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask extends BackgroundTask {
    /**
     * Used only as the message of onFailed; loadImage passes the fallback image name here.
     */
    final String errorMessage;
    /**
     * Moment the load began in loadImage, used only for the elapsed-time log.
     */
    final long startTime;
	final ResultCallback<String> callback;
	final Context context;
    final String imageName;
	final String url;

	ImageDownloadTask(String name, String url, Context context, String imageName, long startTime, ResultCallback<String> callback, String errorMessage) {
		super(name);
		this.url = url;
		this.context = context;
        this.imageName = imageName;
        this.startTime = startTime;
		this.callback = callback;
        this.errorMessage = errorMessage;
	}

	@Override
    public void execute() {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		File file = null;
		URL url = null;
		try {
			url = new URL(this.url);
			connection = (HttpURLConnection) url.openConnection();
			// Five seconds to establish the connection.
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			inputStream = connection.getInputStream();
            if (connection.getResponseCode() == 200) {
                File path= context.getExternalFilesDir(null);
                file = new File(path, imageName + ".png");
                // Overwrites any earlier file of the same name.
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                //读取
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                AppLogger.log("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - startTime));
                ((Activity) context).runOnUiThread(new ImageSuccessNotifier(this));
            }
        } catch (IOException e) {
			e.printStackTrace();
			// file is set only once writing was about to start, so deleting it keeps a broken
			// download from being served later as a cache hit by loadImage.
			if (file != null) {
				file.delete();
			}
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						// Concatenating with an empty string turns a null errorMessage into the
						// text null instead of passing null on.
						callback.onFailed("-1", "" + errorMessage);
					}
				}
			});
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
}
