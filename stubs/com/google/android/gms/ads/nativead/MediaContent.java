// Stand-in for the Google Mobile Ads SDK: the media of a native ad (a main image, no video).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage;
    private final float aspectRatio;

    MediaContent(Drawable mainImage, float aspectRatio) {
        this.mainImage = mainImage;
        this.aspectRatio = aspectRatio;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
