/*
 * Subclass of PayServiceV2 that overrides only the send step. Requests that the parent routes
 * through send post their parameters to the PayFacade pay URL, under a publish path named after
 * the action.
 */
package legacypay;

import com.common.pay.NetResultBean;
import com.common.pay.PayCallback;
import com.common.pay.PayFacade;
import com.common.pay.PayRequests;
import com.common.pay.PayServiceV2;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 旧版支付服务：表单参数（pver 2.1，k=v 拼接）提交到 /PayServer/publish/*.do
 */
public class LegacyPayService extends PayServiceV2 {

    /** true 时使用测试环境地址 */
    public static boolean testEnv = false;

    @Override
    protected <T extends NetResultBean> void send(String action, Map<String, Object> params, Type type, PayCallback<T> callback) {
        // For example, the action "queryOrder" gives the path /PayServer/publish/queryOrder.do.
        PayRequests.postJson(params, PayFacade.getPayUrl(), "/PayServer/publish/" + action + ".do", type, callback);
    }
}
