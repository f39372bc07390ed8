/*
 * Builds a network request for the current user's information. An anonymous InputBase with no
 * parameters is given a target URL, a JSONObject result class and method code 1, then handed to
 * NetManager together with the caller's success and error listeners.
 */
package com.syronix.appfactory.common.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.model.v1.common.InputBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 请求的帮助类
 */

public class RequestHelper {
	// 静态变量
	private static final Paint paint = new Paint();
	private static final Rect boundsRect = new Rect();
	private static final Rect tempRect = new Rect();
	private static Canvas canvas = new Canvas();

	public static com.android.volley.Request<?> createRequest(Context context, NetManager.SuccessListener<JSONObject> listener,
								  NetManager.ErrorListener errorListener) {
		// 登录后取当前用户的信息
		InputBase input = new InputBase() {
			@Override
			public Map<String, Object> getParams() {
				// A fresh empty map is returned on every call, so the request carries no
				// parameters.
				return new HashMap<String, Object>();
			}
		};
		input.__aClass = JSONObject.class;
		input.__url = "/session/userinfo";
		input.__method = 1;
		// The Volley request is created by NetManager, and the caller's listeners are passed to it
		// unchanged.
		return NetManager.request(context, input, listener, errorListener);
	}

}
