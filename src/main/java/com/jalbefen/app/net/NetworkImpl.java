/*
 * Sends asynchronous HTTP requests and reports every outcome to one NetworkCallback through
 * parseJson, along with the caller's tag, position and data object. A per-tag in-flight map drops
 * a second request with the same tag until the first one's callback has run. On success the
 * "rsphead" object is read with Gson, and its svrcode becomes the type passed to parseJson. On
 * failure the code becomes NETWORK_ERROR or NETWORK_ERROR_SERVICE, and a generated error JSON
 * stands in when there is no body. getNetwork is not called from this class.
 */
package com.jalbefen.app.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalbefen.app.model.RspHead;
import com.jalbefen.app.utils.AndroidUtils;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class NetworkImpl {
	Context appContext;
	private final NetworkCallback callback;
	public final static int NETWORK_ERROR = -1;
	public final static int NETWORK_ERROR_SERVICE = -2;
	public enum Request {
		Get, Post , Put, Delete
	}

	public NetworkImpl(Context ctx, NetworkCallback networkCallback) {
		appContext = ctx;
		callback = networkCallback;
	}


	/**
	 * 表示正在加载中
	 */
	private HashMap<String, Boolean> mUpdating = new HashMap<String, Boolean>();

	/***
	 * 加载数据
	 *
	 * @param url 请求地址
	 * @param params 请求体
	 * @param tag 加载的tag，用于调用parseJson的回调。包含目标信息
     * @param dataPos 目标在列表中的位置
     * @param data 目标内容对象
     * @param type http请求的类型
     */
	public void loadData(String url, byte[] params, final String tag,
			final int dataPos, final Object data, final Request type) {
		Log.d("", "url " + type + " " + url );
		// A tag already marked true has a request in flight, so this call is only logged and no
		// request or callback follows.
		if (mUpdating.containsKey(tag) && mUpdating.get(tag)) {
			Log.d("", "url#" + (params==null?"get ":"post ") + url);
		} else {
			// The tag is marked before the request starts and is set back to false in each success
			// or failure handler, whether or not parseJson throws.
			mUpdating.put(tag, true);
			AsyncHttpClient client = MyAsyncHttpClient.createClient(appContext);
			JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

				@Override
				public void onFinish() {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						System.out.println("rsp = " + response.toString());
						Gson gson = new Gson();
						RspHead rspHead  = gson.fromJson(response.getString("rsphead"), RspHead.class);
						

						// A nonzero svrcode, for example 3, shows an error to the user first and
						// is then still passed unchanged to parseJson as its type.
						if (rspHead.svrcode != 0)
							AndroidUtils.showSvrCodeError(appContext, rspHead.svrcode);

						// If "rsphead" is missing or parseJson throws, the exception is printed
						// and parseJson is not retried. The tag is still released below.
						callback.parseJson(rspHead.svrcode, response, tag, dataPos, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mUpdating.put(tag, false);
				}
                
				@Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try{
                    	 int retcode = translateErrorCode(statusCode);
                         JSONObject json = makeErrorJson(statusCode);
                         callback.parseJson(retcode, json, tag, dataPos, data);
                    }catch (Exception e) {
						e.printStackTrace();
					}

                     mUpdating.put(tag, false);
                }
                @Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					try {
						int retcode = translateErrorCode(statusCode);
						// A failure with no JSON body gets the generated object, so parseJson
						// always receives a non-null content here.
						if (errorResponse == null) {
							errorResponse = makeErrorJson(statusCode);
						}
						callback.parseJson(retcode, errorResponse, tag, dataPos, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mUpdating.put(tag, false);
				}
				// statusCode 0 means no HTTP response arrived, so it becomes -1 and is shown to
				// the user. Any other code, for example 500, becomes -2 without a message.
				private int translateErrorCode(int statusCode) {
					int retcode = NETWORK_ERROR_SERVICE; // 设为服务器返回时的错误
					if (statusCode == 0) {
						retcode = NETWORK_ERROR; // 设为网络自身错误
						AndroidUtils
								.showSvrCodeError(appContext, retcode);
					}
					return retcode;
				}
				// For 500 this builds {"code":500,"msg":{"msg":...}}, with the message nested one
				// level down. If building it fails, an empty object is returned.
				private JSONObject makeErrorJson(int statusCode) {
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonErrorMsg = new JSONObject();
						jsonErrorMsg.put("msg", "服务器内部错误，有人要扣奖金了");
						json.put("code", statusCode);
						json.put("msg", jsonErrorMsg);
					} catch (Exception e) {}
					return json;
				}
			};
			// Get and Delete send no body, so params is ignored for them. Post and Put wrap the
			// raw bytes with a null content type.
			switch (type) {
			case Get:
				client.get(url, handler);
				break;
			case Post:
				client.post(appContext, url, new ByteArrayEntity(params), null, handler);
				break;
			case Put:
				client.put(appContext, url, new ByteArrayEntity(params), null, handler);
				break;
			case Delete:
				client.delete(url, handler);
				break;	
			default:
				break;
			}
 
		}
	}









}
