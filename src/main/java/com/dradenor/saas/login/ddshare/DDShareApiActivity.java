/*
 * Receives responses through its a(b_2) override and finishes after handling each one.
 * Authorization responses go back to the login screen through the static listener, which is cast
 * to DDShareCallback to reach its activity. Any other response is reported with a local toast
 * instead. SaasLoginActivity.startDingLogin sets the listener, and this activity clears it when
 * destroyed.
 */
package com.dradenor.saas.login.ddshare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.c;
import com.android.dingtalk.share.ddsharemodule.d;
import com.android.dingtalk.share.ddsharemodule.message.b_2;
import com.android.dingtalk.share.ddsharemodule.message.e;
import app.login.AppConfig;
import app.login.DDShareCallback;
import com.dradenor.saas.login.SaasLoginActivity;

public class DDShareApiActivity extends AppCompatActivity implements c{

    // 处理结果回调
    public static ShareListener listener;

    /**
     * Built from the AppConfig token and given the launching intent with this activity as handler.
     */
    public d shareApi;

    public interface ShareListener{

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            shareApi = com.android.dingtalk.share.ddsharemodule.a_2.a(this, AppConfig.Holder.instance.token, false);
            shareApi.a(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setListener(ShareListener shareListener){
        listener =  shareListener;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Once cleared, a response that arrives later finds no listener, so each handler does
        // nothing.
        if(listener != null){
            listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void a(b_2 resp) {
        int errCode = resp.a;
        String errStr = resp.b;
        // 类型 100 为授权登录的响应，其余按分享结果处理
        if(resp.a() == 100 && resp instanceof e.b_2){

            e.b_2 dingTalkShareResp = (e.b_2) resp;
            switch (errCode) {
                case 0:
                    // The auth code exists only on the authorization response subclass. It is
                    // forwarded as the code for the server-side DingTalk login.
                    String authCode = dingTalkShareResp.d;
                    handleAuthSuccess(authCode);
                    break;
                case -2:
                    handleUserCancel();
                    break;
                case -1: // 未登录
                default:
                    handleShareError(errCode, errStr);
                    break;

            }
        }else{
            // Share responses never reach the login screen. A failure message is the fixed prefix
            // followed by resp.b.
            switch (errCode) {
                case -2:
                    errStr = "分享取消";
                    break;
                case 0:
                    errStr = "分享成功";
                    break;
                default:
                    errStr = "分享失败" + resp.b;
                    break;
            }
            showToast(errStr);
        }
        // Runs for every response, so this screen never stays open after handling one.
        finish();

    }

    private void handleAuthSuccess(String authCode) {
        if (listener != null) {
            // Every handler checks the listener first and then casts it. A ShareListener that is
            // not a DDShareCallback would raise ClassCastException.
            SaasLoginActivity.showAuthSuccess(((DDShareCallback) listener).activity, "授权成功");
            SaasLoginActivity.requestDingLogin(((DDShareCallback) listener).activity, authCode, "ddapp");
        }
    }

    private void handleUserCancel() {
        if (listener != null) {
            SaasLoginActivity.showUserCancelled(((DDShareCallback) listener).activity, "用户取消");
        }
    }

    private void handleShareError(int errCode, String errStr) {
        if (listener != null) {
            // -1 gets a fixed not-logged-in message, while other codes keep the library's error
            // text.
            if (errCode == -1) {
                errStr = "钉钉未登录，请先登录";
            }
            SaasLoginActivity.showShareError(((DDShareCallback) listener).activity, errStr);
        }

    }


    @Override
    public void a(com.android.dingtalk.share.ddsharemodule.message.a_2 request) {

    }

}
