// Stand-in for the QQ Connect SDK's go-between screen (com.tencent.connect.common.AssistActivity),
// which no registry serves: it starts the QQ app's share screen for a result and hands the QQ
// app's answer to Tencent.onActivityResultData. Without the QQ app the share ends in an error.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

public class AssistActivity extends Activity {
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_QQ_INTENT = "key_qq_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, 0);
        try {
            startActivityForResult((Intent) getIntent().getParcelableExtra(KEY_QQ_INTENT), requestCode);
        } catch (ActivityNotFoundException e) {
            Intent error = new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "未安装QQ");
            Tencent.onActivityResultData(requestCode, RESULT_OK, error, null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        finish();
    }
}
