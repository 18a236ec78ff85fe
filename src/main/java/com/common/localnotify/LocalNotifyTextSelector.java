/*
 * Picks the title and body text for a scenario notification from string resources named
 * notify_title_<n> and notify_content_<n>, choosing n at random from a comma-separated list, with
 * a fallback number per scenario.
 */
package com.common.localnotify;

import android.text.TextUtils;

import com.common.common.UserApp;

import java.util.Random;

import app.resource.ResourceUtils;

public class LocalNotifyTextSelector {
    /**
     * A list such as "," splits into no entries and gives 0. Any entry that is not a plain
     * integer, such as " 3" with a space, makes parseInt throw NumberFormatException, which
     * propagates.
     */
    public static TextContent pickTexts(int scenarioId, String text_nos) {
        // 从配置的文案编号中随机挑选一个，按场景决定缺省文案编号
        int randomNo = 0;
        Random random = new Random();
        if (!TextUtils.isEmpty(text_nos)) {
            String[] arr = text_nos.split(",");
            randomNo = arr.length > 0 ? Integer.parseInt(arr[random.nextInt(arr.length)]) : 0;
        }
        // The fallback number is used only when notify_title_<n> for the picked number does not
        // exist. Scenarios 1 to 5 map to 1, 100, 2100, 3100 and 4100; any other scenario uses 6.
        if (scenarioId == 1) {
            return loadTexts(randomNo, 1);
        } else if (scenarioId == 2) {
            return loadTexts(randomNo, 100);
        } else if (scenarioId == 3) {
            return loadTexts(randomNo, 2100);
        } else if (scenarioId == 4) {
            return loadTexts(randomNo, 3100);
        } else if (scenarioId == 5) {
            return loadTexts(randomNo, 4100);
        } else {
            return loadTexts(randomNo, 6);
        }
    }

    /**
     * Only the title lookup is checked; the content is then read under the same final number. The
     * returned keyId is that number, so with "7,9", a pick of 9 and no notify_title_9, scenario 2
     * yields keyId 100.
     */
    private static TextContent loadTexts(int no, int defaultNo) {
        int titleId = ResourceUtils.getIdByName("string", "notify_title_" + no);
        if (titleId <= 0) {
            no = defaultNo;
            titleId = ResourceUtils.getIdByName("string", "notify_title_" + no);
        }
        int contentId = ResourceUtils.getIdByName("string", "notify_content_" + no);
        String title = UserApp.curApp().getString(titleId);
        String content = UserApp.curApp().getString(contentId);
        return new TextContent(title, content, no);
    }

    /**
     * Fields are package-private and are copied into the task data by
     * LocalNotifyNotifier.buildAndPost.
     */
    public static class TextContent {
        String title;
        String content;
        int keyId;

        public TextContent(String title, String content, int keyId) {
            this.title = title;
            this.content = content;
            this.keyId = keyId;
        }
    }
}
