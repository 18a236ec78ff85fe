/*
 * Asks the pay server for the current state of a list of subscription purchases. querySubsStatus
 * is the entry point and picks one of two request builders by the ServerConfig.useV3 flag. Both
 * attach app identifiers, post to the base URL from PayFacade and hand the parsed reply to the
 * caller's PayCallback. The V3 path sends a flat map through an encrypted post and expects
 * QuerySubsResponseV3, while the legacy path fills a QuerySubsRequest bean and expects
 * QuerySubsResponse.
 */
package com.common.ad.googlepay;

import config.ServerConfig;

import android.os.Build;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.AppFlags;
import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.net.NetManager;
import com.common.common.utils.AppLogger;
import com.common.common.utils.UnionIdUtils;
import com.common.pay.PayCallback;
import com.common.pay.PayFacade;
import com.common.pay.PayManagerCom;
import com.common.pay.PayRequests;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 查询订阅状态
 */
public class SubscriptionStatusQuery {

    public static void querySubsStatusV3(final List<QuerySubsRequest.QueryItem> spList, final PayCallback callback){
        Map<String, Object> paramsNew = new HashMap<>();
        // SDK-type apps identify themselves by the key from UnionIdUtils; any other app type sends
        // its unique id.
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())){
            paramsNew.put("aid", UnionIdUtils.getUmengKey(UserAppHelper.getApplication()));
        }else{
            paramsNew.put("aid", UserAppHelper.getUniqueId());
        }
        paramsNew.put("pkg", UserAppHelper.getApplication().getPackageName());
        paramsNew.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        paramsNew.put("group",NetManager.getInstance().getGroup());

        // Each item becomes a two-entry map of purchaseToken and prodId, in list order; an empty
        // spList sends an empty subscribeList, and a null one throws NullPointerException in the
        // loop below.
        List<Map<String,String>> paramsNewSub = new ArrayList<>();
        for (QuerySubsRequest.QueryItem it : spList) {
            Map<String,String> param = new HashMap<>();
            param.put("purchaseToken", it.getPurchaseToken());
            param.put("prodId", it.getSubscriptionId());
            paramsNewSub.add(param);
        }
        paramsNew.put("subscribeList", paramsNewSub);
        AppLogger.logWithTag("PayModule-PayManagerCom", "querySubsStatus params : "+paramsNew);
        String url = PayFacade.getPayUrl();
        // The anonymous TypeToken subclass captures the generic type so the reply is parsed as
        // QuerySubsResponseV3.
        PayRequests.postEncrypted(paramsNew, url, "/PayServer/api/v3/order/querySubscriptions", new TypeToken<QuerySubsResponseV3>() {
        }.getType(), callback);
    }

    public static void querySubsStatus(final List<QuerySubsRequest.QueryItem> spList, final PayCallback callback) {
        // The static flag is read on every call, so changing it switches the protocol for later
        // queries only.
        if(ServerConfig.useV3){
            querySubsStatusV3(spList,callback);
        }else {
            querySubsStatusLegacy(spList,callback);
        }

    }


    public static void querySubsStatusLegacy(final List<QuerySubsRequest.QueryItem> spList, final PayCallback callback) {
        // Same app-id rule as the V3 path; the item list is handed over as is, with no per-item
        // conversion.
        final QuerySubsRequest param = new QuerySubsRequest();
        param.setPkg(UserAppHelper.getApplication().getPackageName());
        param.setSpList(spList);
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())){
            param.setAppId(UnionIdUtils.getUmengKey(UserAppHelper.getApplication()));
        }else{
            param.setAppId(UserAppHelper.getUniqueId());
        }
        param.setGameId(PayFacade.getDeviceId());
        param.setAppVer(UserAppHelper.getAppLabel(UserAppHelper.getApplication()));
        param.setChnl(UserAppHelper.getAppInfo());
        param.setModel(UserAppHelper.getDeviceBrand());
        param.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        param.setDeviceId(UserAppHelper.getScreenSize(false));
        param.setInstVer(AppFlags.getInstallVersion(UserAppHelper.getApplication()));
        String url = PayFacade.getPayUrl();
        // Passes the extra value "3.0" under the key "pver", and the reply is parsed as
        // QuerySubsResponse.
        PayRequests.postWithParams(param, url, "/PayServer/publish/querySubStatus.do", new TypeToken<QuerySubsResponse>() {
        }.getType(), "3.0", "pver", callback);
    }


    
}
