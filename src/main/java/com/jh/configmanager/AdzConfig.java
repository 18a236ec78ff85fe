package com.jh.configmanager;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * 广告位配置文件（assets），提供其中的 appId
 */
public class AdzConfig {
    public static final String ADZ_CONFIG_FILE = "adzConfig.json";

    public static String getAdzConfigAppId(Context context) {
        try (InputStream in = context.getAssets().open(ADZ_CONFIG_FILE);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "{}").optString("appId", "");
        } catch (Exception e) {
            return "";
        }
    }
}
