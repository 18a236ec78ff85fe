/*
 * Runnable posted to the UI thread after a successful download; it passes the saved image name to
 * the task's callback if one exists.
 */
package announcement;

class ImageSuccessNotifier implements Runnable {
	final ImageDownloadTask task;

	ImageSuccessNotifier(ImageDownloadTask imageDownloadTask) {
		this.task = imageDownloadTask;
	}

	@Override
	public void run() {
		ImageDownloadTask imageDownloadTask = this.task;
		if (imageDownloadTask.callback != null) {
			imageDownloadTask.callback.onSuccess(imageDownloadTask.imageName);
		}
	}
}
