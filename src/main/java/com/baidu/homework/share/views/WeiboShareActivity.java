/*
 * Shows a compose screen for a Weibo share. createIntent packs the share type name, the text, an
 * optional image file and two URLs as extras; onCreate reads them back and shows the text and a
 * preview of the file. The title bar's right button passes the values to
 * ShareUtils_Impl.shareToWeibo. The result listener is a static field set through setShareCallback
 * before launch; onCreate remembers which one was current so onDestroy clears only that one. The
 * activity passes itself, which also implements WeiboResponseListener, and holds the object it
 * receives in onResponse until the next onActivityResult hands it that result once.
 */
package com.baidu.homework.share.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.homework.share.R;
import com.baidu.homework.share.ShareUtils;
import com.baidu.homework.share.ShareUtils_Impl;
import com.baidu.homework.share.WeiboResponseListener;
import com.baidu.homework.share.widgets.ListImageView;
import com.syronix.design.title.CommonTitleBar;

import java.io.File;

public class WeiboShareActivity extends AppCompatActivity implements WeiboResponseListener {
    private static final String INPUT_PARAM_CONTENT = "INPUT_PARAM_CONTENT";

    private static final String INPUT_PARAM_FILE = "INPUT_PARAM_FILE";

    private static final String INPUT_PARAM_SHARE_TYPE = "INPUT_PARAM_SHARE_TYPE";

    private static final String INPUT_PARAM_URL = "INPUT_PARAM_URL";

    private static final String INPUT_PARAM_IMAGE_URL = "INPUT_PARAM_IMAGE_URL";

    private String content;
    private File file;
    private String url;
    private String imageUrl;
    private ShareUtils.ShareMode shareType;

    /**
     * shareType must be the exact name of a ShareUtils.ShareMode constant, because onCreate turns
     * it back with valueOf. file travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, String shareType, String content, File file, String url, String imageUrl) {
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra(INPUT_PARAM_SHARE_TYPE, shareType);
        intent.putExtra(INPUT_PARAM_CONTENT, content);
        intent.putExtra(INPUT_PARAM_FILE, file);
        intent.putExtra(INPUT_PARAM_URL, url);
        intent.putExtra(INPUT_PARAM_IMAGE_URL,imageUrl);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_weibo_share);
        setTitleText("分享到微博");
        setupTitleBar();
        // Snapshot of the static callback at creation, compared in onDestroy so that a callback
        // set for a later share is not cleared by this screen.
        openedCallback = shareCallback;
        Intent intentData = this.getIntent();
        if (intentData != null) {
            content = intentData.getStringExtra(INPUT_PARAM_CONTENT);
            file = (File) intentData.getSerializableExtra(INPUT_PARAM_FILE);
            // Enum.valueOf throws if the extra is missing or is not an exact constant name, so a
            // bad share type stops the screen from opening.
            shareType = ShareUtils.ShareMode.valueOf(intentData.getStringExtra(INPUT_PARAM_SHARE_TYPE));
            url = intentData.getStringExtra(INPUT_PARAM_URL);
            imageUrl = intentData.getStringExtra(INPUT_PARAM_IMAGE_URL);

            TextView shareText = (TextView) findViewById(R.id.common_weibo_share_tv);
            shareText.setText(content);

            // With no file the preview keeps its layout defaults; setPicture(String) also resizes
            // the view to fit the image's bounds.
            if (file != null) {
                ListImageView imageView = (ListImageView) findViewById(R.id.common_weibo_share_iv);
                imageView.setPicture(file.getPath());
            }
        }
    }

    public void setTitleText(String title) {

        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        TextView titleText = titleBar.getTitleTextView();
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置标题栏按钮
     */
    private void setupTitleBar() {

        CommonTitleBar ctb = (CommonTitleBar) findViewById(R.id.title_bar);
        TextView right = ctb.getRightButton();
        if (right != null) {
            right.setText("发布");
            right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    onRightButtonClicked(v);
                }
            });
        }
        // The left button only closes the screen; shareToWeibo is never reached from it.
        ctb.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Static, so a caller can set it before starting the activity without holding the instance. It
     * is cleared when the screen that was opened with it is destroyed for good (not rotated), so it
     * must be set again for each share.
     */
    private static ShareUtils.ShareListener shareCallback;
    private ShareUtils.ShareListener openedCallback;
    public static void setShareCallback(ShareUtils.ShareListener callback) {
        shareCallback = callback;
    }
    /**
     * 分享
     */
    private void onRightButtonClicked(View v) {

        // Reads the static field at click time rather than openedCallback, so it uses whatever
        // setShareCallback stored last.
        new ShareUtils_Impl().shareToWeibo(this, shareType, content, file, url,imageUrl,shareCallback);
    }

    private com.sina.weibo.sdk.a.a.a_2 activityResultListener;

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // isChangingConfigurations is true on rotation, where the recreated activity still needs
        // the callback. The equality check leaves alone a callback that another share has set
        // since.
        if (!isChangingConfigurations() && shareCallback == openedCallback) {
            shareCallback = null;
        }
    }

    @Override
    public void onResponse(com.sina.weibo.sdk.a.a.a_2 spi) {

        // Held only until the next onActivityResult.
        activityResultListener = spi;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Each received listener gets at most one result; once it is cleared, later results that
        // arrive without a new onResponse are ignored here.
        if (activityResultListener != null) {
            activityResultListener.a(requestCode, resultCode, data);
            activityResultListener = null;
        }
    }
}
