package com.common.ad.googlepay;

import androidx.annotation.Keep;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;

/**
 * 旧版订阅状态查询返回，数据结构与 v3 相同
 */
@Keep
public class QuerySubsResponse extends QuerySubsResponseV3 {
}
