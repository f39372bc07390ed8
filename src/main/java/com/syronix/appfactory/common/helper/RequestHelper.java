package com.syronix.appfactory.common.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.homework.common.net.NetManager;

import org.json.JSONObject;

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

		return null;
	}

}
