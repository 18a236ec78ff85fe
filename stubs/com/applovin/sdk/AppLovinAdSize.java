// Stand-in for the AppLovin SDK: ad view sizes in dp.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);

    private final int width;
    private final int height;

    private AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
