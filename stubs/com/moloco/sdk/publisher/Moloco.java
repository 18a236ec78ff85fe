// Stand-in for the Moloco SDK: init, bid tokens and ad creation. Init and creation answer on the
// main looper; a bid token is answered from a worker thread, because callers wait for it. Init
// succeeds for a non-empty app key. Ads are created only after init, for a non-empty ad unit.
package com.moloco.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Nothing here contacts a server, unlike the Moloco SDK, which initializes and bids against its
 * own service. Init only checks that the app key is non-empty. The bid token is built on the
 * device from the app key, the mediation name and a random UUID.
 */
public class Moloco {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;
    private static volatile String appKey;

    public static void initialize(final MolocoInitParams params, final MolocoInitializationListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MolocoInitStatus status;
                if (TextUtils.isEmpty(params.appKey)) {
                    status = new MolocoInitStatus(MolocoInitStatus.Initialization.FAILURE, "App key is empty");
                } else {
                    appContext = params.appContext.getApplicationContext();
                    appKey = params.appKey;
                    status = new MolocoInitStatus(MolocoInitStatus.Initialization.SUCCESS, "Initialized");
                }
                if (listener != null) {
                    listener.onMolocoInitializationStatus(status);
                }
            }
        });
    }

    public static void getBidToken(final MediationInfo mediationInfo, Context context, final MolocoBidTokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (appKey == null) {
                    listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_INIT_ERROR);
                    return;
                }
                String raw = appKey + "|" + (mediationInfo == null ? "" : mediationInfo.getName()) + "|" + UUID.randomUUID();
                listener.onBidTokenResult(Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), null);
            }
        }, "moloco-bid-token").start();
    }

    public static void createBanner(MediationInfo mediationInfo, final String adUnitId, String watermark,
                                    final Function2<Banner, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, new Maker<Banner>() {
            public Banner make() {
                return new Banner(appContext, adUnitId);
            }
        });
    }

    public static void createInterstitial(MediationInfo mediationInfo, final String adUnitId, String watermark,
                                          final Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, new Maker<InterstitialAd>() {
            public InterstitialAd make() {
                return new InterstitialAd(adUnitId);
            }
        });
    }

    public static void createRewardedInterstitial(MediationInfo mediationInfo, final String adUnitId, String watermark,
                                                  final Function2<RewardedInterstitialAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, new Maker<RewardedInterstitialAd>() {
            public RewardedInterstitialAd make() {
                return new RewardedInterstitialAd(adUnitId);
            }
        });
    }

    public static void createNativeAd(MediationInfo mediationInfo, final String adUnitId, String watermark,
                                      final Function2<NativeAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, new Maker<NativeAd>() {
            public NativeAd make() {
                return new NativeAd(appContext, adUnitId);
            }
        });
    }

    private interface Maker<T> {
        T make();
    }

    private static <T> void create(final String adUnitId, final Function2<T, MolocoAdError.AdCreateError, Unit> callback, final Maker<T> maker) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null) {
                    callback.invoke(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED_SUCCESSFULLY);
                } else if (TextUtils.isEmpty(adUnitId)) {
                    callback.invoke(null, MolocoAdError.AdCreateError.INVALID_AD_UNIT_ID);
                } else {
                    callback.invoke(maker.make(), null);
                }
            }
        });
    }
}
