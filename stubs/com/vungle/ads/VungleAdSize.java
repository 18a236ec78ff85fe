// Stand-in for the Vungle Ads SDK's banner sizes.
package com.vungle.ads;

public class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);
    public final int width;
    public final int height;

    VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
