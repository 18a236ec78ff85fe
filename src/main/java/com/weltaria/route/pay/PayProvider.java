/*
 * Declares the routed payment and store-platform service as an IProvider contract, so callers
 * depend only on these signatures. The methods fall into a few groups: setup at several app
 * stages, activity lifecycle and result forwarding, real-name certification, order and product
 * queries, purchase and restore flows, ad-removal hooks, and store or game-center jumps. Most
 * query methods return plain values, often strings. Several order, restore, subscription and
 * reporting operations instead hand their outcome to a callback type from the callback package.
 */
package com.weltaria.route.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.dbt.annotation.router.IProvider;
import com.weltaria.common.login.LoginUserInfo;
import com.weltaria.route.pay.callback.CertificationDelegate;
import com.weltaria.route.pay.callback.GetFailedOrdersByPlatCallback;
import com.weltaria.route.pay.callback.GetFixOrdersByPlatCallback;
import com.weltaria.route.pay.callback.NewOrderInfoCallback;
import com.weltaria.route.pay.callback.ReportTestDeviceCallback;
import com.weltaria.route.pay.callback.StartRestoreStaticCallback;
import com.weltaria.route.pay.callback.SubscriptionResultCallback;
import com.weltaria.route.pay.callback.TrackPayResultToServerCallback;
import com.weltaria.route.pay.callback.TrackPlatPayResultToServerCallback;

public interface PayProvider extends IProvider {

    void init(Context context);

    void init(Context context, boolean debug);

    void initAfterPrivacy(Context context);

    void initInApplication(Application application);

    void initInGameFirstSceneLoadEnd(Context context);

    void initInStartAct(Context context);

    boolean supportExit();

    void exit(Context context);

    int getMarketType();

    void startCertification(CertificationDelegate delegate);

    /**
     * Overload that adds a cap on how many times the prompt may be shown; the single-argument form
     * passes no such count.
     */
    void startCertification(CertificationDelegate delegate, int maxPromptCount);

    boolean needCertification(boolean isEXTQuit);

    boolean launcherByGameCenter();

    void launcherOnCreate(Intent intent);

    void jumpLeisureSubject();

    void jumpStoreComment();

    boolean canJumpStoreComment();

    /**
     * These hooks carry no activity reference, so the host must call each one from its matching
     * activity callback with the arguments it received.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    String getPayVarStatic();

    void setPayStatusStatic(int type, String msg);

    int getPayStatusStatic();

    boolean supportMsgPayStatic();

    void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback callback);

    void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback);

    String getAllUnFinishOrderIDStatic();

    String getAllFailedOrderIDStatic();

    /**
     * All three values are passed as strings, the amount included.
     */
    void fixOrderResultByPlatStatic(String failOrderID, String planorderno, String amount);

    void newOrderInfoByGameStatic(String orderId, String failOrderID, NewOrderInfoCallback callback);

    boolean hasUnFinishOrderStatic(String productId);

    boolean queryUnFinishOrderFromServerStatic();

    boolean isSupportPayStatic();

    void loadProductInfoStatic(String productId);

    void queryOrderfromServerStatic(String orderId, int marketType);

    String getProductInfoStatic(String productId);

    String getProductNameStatic(String productId);

    String getPlatKeyStatic();

    boolean isNeedResotreStatic();

    boolean isShowBuyPriceMoreThen30Static();

    void payClickEventStatic(String productId);

    void payFailEventStatic(String productId);

    void payShowEventStatic(String productId);

    /**
     * Two forms of purchase: this one returns a String directly, while the overload below also
     * takes a game order id and reports through a TrackPlatPayResultToServerCallback.
     */
    String buyProductStatic(String productId);

    void buyProductStatic(String orderId, String productId, TrackPlatPayResultToServerCallback callback);

    void buySuccessCallBackFormUserStatic(String productId, TrackPayResultToServerCallback callback);

    void buyProductEventStatic(String orderId, String productId);

    int getServerStatusStatic(String productId);

    void startRestoreStatic(StartRestoreStaticCallback callback);

    String restoreProductStatic(String productId);

    /**
     * The package name is passed in explicitly rather than taken from a Context, as it is for
     * manageSubscriptionStatic too.
     */
    void getSubscriptionResultStatic(String myPackageName, String subProductID, SubscriptionResultCallback callback);

    void gameCenterStatic();

    void onRemoveAdsStatic();

    void onRestoreAdsStatic();

    void onRemoveVideoAdsStatic();

    void onRestoreVideoAdsStatic();

    void jumpGameCenter();

    void dispatchTouchEvent(MotionEvent ev);

    void thirdUserLogin(LoginUserInfo data);

    boolean isLimitPay();

    void reportTestDevice(ReportTestDeviceCallback callback);

    void manageSubscriptionStatic(String myPackageName);

    void jumpGameRecommendStatic();

}
