/*
 * Decodes an image body in two passes. A bounds-only decode reads the size, and the target size is
 * worked out from the box and the scale type. A subsampled decode followed by an exact rescale
 * then produces the bitmap, which goes to the listener with cache metadata from HttpHeaderParser.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

/** A request for an image, decoded and scaled down to the given box (0 = no limit on that side). */
public class ImageRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final ScaleType mScaleType;
    private final Bitmap.Config mDecodeConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mScaleType = scaleType;
        mDecodeConfig = decodeConfig;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // When the bounds pass finds no image, the sizes stay non-positive; this returns a
        // ParseError before they are divided below.
        if (width <= 0 || height <= 0) {
            return Response.error(new ParseError(new IllegalArgumentException("not an image: " + getUrl())));
        }
        float scaleX = mMaxWidth > 0 ? (float) mMaxWidth / width : 1f;
        float scaleY = mMaxHeight > 0 ? (float) mMaxHeight / height : 1f;
        // FIT_XY scales each axis on its own and may enlarge. Other types keep the aspect ratio
        // and never enlarge, because the scale is capped at 1. CENTER_CROP fills the box only when
        // both limits are set.
        if (mScaleType != ScaleType.FIT_XY) {
            float scale = mScaleType == ScaleType.CENTER_CROP && mMaxWidth > 0 && mMaxHeight > 0
                    ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            scaleX = scaleY = Math.min(scale, 1f);
        }
        // Example: 1000x500 into 200x200 with CENTER_INSIDE gives min(0.2, 0.4) = 0.2, so 200x100.
        // CENTER_CROP takes the max, 0.4, so 400x200. max(1, ...) keeps tiny results from reaching
        // 0.
        int desiredWidth = Math.max(1, Math.round(width * scaleX));
        int desiredHeight = Math.max(1, Math.round(height * scaleY));
        options = new BitmapFactory.Options();
        options.inPreferredConfig = mDecodeConfig;
        options.inSampleSize = 1;
        // Picks the largest power of two not above the smaller whole-number ratio. For 1000x500 to
        // 200x100 both ratios are 5, so it goes 1, 2, 4 and stops at 4, decoding about 250x125.
        while (options.inSampleSize * 2 <= Math.min(width / desiredWidth, height / desiredHeight)) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return Response.error(new ParseError(new IllegalArgumentException("undecodable image: " + getUrl())));
        }
        if (bitmap.getWidth() != desiredWidth || bitmap.getHeight() != desiredHeight) {
            // Subsampling only comes close to the target, so the decoded bitmap is rescaled to
            // exactly desiredWidth by desiredHeight.
            bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
        }
        return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
