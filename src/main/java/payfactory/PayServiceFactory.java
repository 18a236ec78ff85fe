/*
 * Reads ServerConfig.useV3 on each call and returns a new PayServiceV2 when it is true, else a new
 * LegacyPayService.
 */
package payfactory;

import com.common.pay.PayServiceV2;

import config.ServerConfig;
import legacypay.LegacyPayService;
import payservice.PayService;

/**
 * 按服务端版本创建支付服务
 */
public class PayServiceFactory {

    public static PayService getInstance() {
        return ServerConfig.useV3 ? new PayServiceV2() : new LegacyPayService();
    }
}
