/*
 * Defines the single callback through which NetworkImpl hands back every response or error JSON,
 * along with the caller's tag, list position and data object.
 */
package com.jalbefen.app.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkCallback {

    void getNetwork(String result, String tag);
    /**
     * 
     * @param type 成功时为0，服务器返回错误时为服务器返回的数字，网络错误时为-1，其它HTTP错误时为-2
     * @param content 网络返回的内容，失败且无内容时为生成的错误信息
     * @param tag 调用loadData时传入的tag
     */
    void parseJson(int type, JSONObject content, String tag,  int dataPos,
            Object data) throws JSONException;

}
