/*
 * Receives WeChat SDK callbacks after a share and passes the outcome to one static listener.
 * onCreate builds the IWXAPI and hands it the launching intent, and onNewIntent does the same for
 * intents that reach a running instance. The SDK then calls onResp, which forwards every non-login
 * response to handleResult and finishes the activity even when handling throws an exception. The
 * listener is set from outside through setListener and cleared in onDestroy.
 */
package com.baidu.homework.share.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.homework.share.ShareConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享回调处理
 */
public class WXAPIEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Read once when the class is initialised, so ShareConfig must hold the app id before this
	 * activity is first loaded.
	 */
	private static String appId = ShareConfig.getInstance().getWxAppId();
	private IWXAPI wxApi;
	private static WXShareListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, appId, false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// 微信发来的请求不做处理
		if (baseReq.getType() != ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
		}
	}

	public static void setListener(WXShareListener wlistener) {
		listener = wlistener;
	}

	@Override
	public void onResp(BaseResp resp) {
		try {

			if (resp instanceof SendAuth.Resp) {
			} else {
				handleResult(resp.errCode, resp.errStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * 分享结果处理
	 *
	 * @param errCode
	 * @param errStr
	 */
	public void handleResult(int errCode, String errStr) {
		// Success calls onSuccess. A user cancel passes WeChat's own code (-2) and every other code
		// gives -4.
		switch (errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (listener != null) listener.onSuccess();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (listener != null) listener.onError(errCode);
				break;
			default:
				if (listener != null) listener.onError(-4);
				break;
		}

	}

	public interface WXShareListener {
		public void onSuccess();

		public void onError(int code);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each share must register its listener again; later results meet the null checks and are
		// dropped.
		listener = null;
	}

}
