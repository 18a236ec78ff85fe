/*
 * Fetches announcement data from the server and keeps announcement images in the app's external
 * files directory. fetchAnnouncement fills a request with build mode, channel, timestamp, device
 * id, language and version code, then hands it to NetUtil for an encrypted POST. loadImage derives
 * a file name from the image URL, returns a cached PNG at once on the UI thread, and otherwise
 * queues an ImageDownloadTask that saves the image under the same name. Both paths report through
 * ResultCallback, and loadImage needs the context to be an Activity because results are posted
 * with runOnUiThread.
 */
package announcement;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppType;
import com.common.common.ReflectConfig;
import com.common.common.UserAppHelper;
import com.common.common.announcement.net.AnnouncementGetInfoRequest;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.common.workmanager.BackgroundTaskRunner;

import app.util.AppVersionUtil;
import com.google.gson.reflect.TypeToken;

import codec.StringDecoder;

import java.io.File;
import java.lang.reflect.Type;

public class AnnouncementNetUtil {
    private static String logTag = "AnnouncementNetUtil";

    /**
     * 获取公告数据
     **/
    public static void fetchAnnouncement(Context context, ResultCallback<AnnouncementGetInfoResponse> callback) {
        AnnouncementGetInfoRequest request = new AnnouncementGetInfoRequest();
        boolean dTest = false;
        // 获取配置
        dTest = ReflectConfig.getConfigBoolean("IsBuildTest", false);
        if (dTest) {
            request.setAnnouncementState(1);
        } else {
            request.setAnnouncementState(2);
        }
        request.setChannelCode(ChannelUtil.getInstance().getChannelNameCached());
        request.setCtime(System.currentTimeMillis());
        // SDK-type apps identify themselves with a key from UnionIdUtils; every other app type
        // sends the app's unique id.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            request.setAid(UnionIdUtils.getUmengKey(UserAppHelper.getApplication()));
        } else {
            request.setAid(UserAppHelper.getUniqueId());
        }
        request.setLanguageCode(LocaleUtils.getInstance().getLanguageCode(UserAppHelper.getApplication()));
        request.setVersionNo(AppVersionUtil.getVersionCode(context));

        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson in NetUtil
        // can parse the decrypted reply into AnnouncementGetInfoResponse.
        Type type = new TypeToken<AnnouncementGetInfoResponse>() {
        }.getType();
        // The empty extra key and value mean no additional form parameter is sent beside the
        // encoded data.
        NetUtil.sendRequest(request, "https://announcement.service.example:8629", "/AnnouncementServ/announcement/getInfo", type, "", "", callback);
    }
    
    private static void logDebug(String msg) {
        AppLogger.log(logTag, logTag + "---" + msg);
    }

    private static final String imageBasePath = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void loadImage(Context context, String url, String offimaName, ResultCallback<String> callback) {
        String targetUrl = imageBasePath + url;
        final long start = System.currentTimeMillis();
        // The cache lookup here and the save in ImageDownloadTask use the same name, so an image
        // downloaded once is found on the next call.
        final String imageName = getImageName(targetUrl, offimaName);
        File path= context.getExternalFilesDir(null);
        // Every image is stored with a .png suffix whatever format the URL names.
        File file = new File(path, imageName + ".png");
        // Cache hit: no network request is made, and the callback receives the image name rather
        // than a file path, on the UI thread.
        if (file.exists()) {
            AppLogger.log("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - start));
            // 创建一个Runnable的匿名类，并将其传递给runOnUiThread方法
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // 在这里执行UI操作
                    if (callback != null) {
                        callback.onSuccess(imageName);
                    }
                }
            };

            // 调用runOnUiThread方法，并传递Runnable对象
            ((Activity) context).runOnUiThread(runnable);
            return;
        }

        // offimaName travels as the task's failure message, so a failed download hands it back
        // through onFailed.
        BackgroundTaskRunner.submit(new ImageDownloadTask("announcement-AnnouncementNetUtil", targetUrl, context, imageName, start, callback, offimaName));
    }

    /**
     * @return java.lang.String
     * @Description 获取图片名称
     * @Param [path, offimaName]
     **/
    public static String getImageName(String path, String offimaName) {
        // Falls back to offimaName when the path contains no slash.
        String result = offimaName;
        logDebug("getImgName---path:" + path);
        if (path.contains("/")) {
            // Trailing empty segments are dropped by split, so a path ending in a slash yields the
            // segment before it, and a path of only slashes yields an empty array and keeps the
            // fallback.
            String[] strs = path.split("/");
            if (strs != null && strs.length > 0) {
                String imageName = strs[strs.length - 1];
                // Example: a last segment banner.jpg gives banner; pic.webp?v=2 gives pic, cut at
                // the first dot; .hidden is kept whole because its dot is at index 0.
                if (imageName.contains(".jpg") || imageName.contains(".png")) {
                    result = imageName.replace(".jpg", "").replace(".png", "");
                } else {
                    result = imageName;
                    if (imageName.contains(".")) {
                        int index = imageName.indexOf(".");
                        if (index > 0) {
                            result = imageName.substring(0, index);
                        }
                    }
                }
            }
        }
        logDebug("getImgName---result:" + result);
        return result;
    }
}
