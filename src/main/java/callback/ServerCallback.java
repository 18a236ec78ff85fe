/*
 * The three outcomes of an account server request; each receives the request's tag.
 */
package callback;

import org.json.JSONObject;

/**
 * 账号服务器请求的结果：成功（code 0）、掉线（code -99）或失败。
 */
public interface ServerCallback {
    void serverSuccess(JSONObject json, String tag);

    void userOffLine(String tag);

    void serverFail(String msg, String code, String tag);
}
