/*
 * Receives the replies that the WeChat SDK delivers to this app. It handles login authorization
 * replies itself and passes every other reply type to the parent class. Each authorization outcome
 * logs a statistics event, resets the stored auth data and closes the activity.
 */
package com.syronix.yayaenglish.wxapi;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.jinli.R;

public class WXEntryActivity extends WXAPIEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            //微信授权登录
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
            // Success is the only case that stores the new code and state. Denial, cancellation
            // and any other error code all log result 0, clear stored auth, show the same failure
            // toast and finish.
            switch (sendAuthResp.errCode) {
                case BaseResp.ErrCode.ERR_OK://授权成功
                    NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "1");
                    // Clearing before saving ensures that no value from an earlier authorization
                    // is left beside the new code and state.
                    ThirdPartyLoginHelper.clearWxAuth();//清除原先授权信息
                    ThirdPartyLoginHelper.saveWxAuth(sendAuthResp.code, sendAuthResp.state);//保存授权信息
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                    NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "0");
                    ThirdPartyLoginHelper.clearWxAuth();//清除原先授权信息
                    ToastUtil.showToast(getString(R.string.choice_login_mode_fail_we_chat));
                    finish();
                    break;
                default:
                    NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "0");
                    ThirdPartyLoginHelper.clearWxAuth();//清除原先授权信息
                    ToastUtil.showToast(getString(R.string.choice_login_mode_fail_we_chat));
                    finish();
                    break;
            }
        } else {
            super.onResp(resp);
        }
    }
}
