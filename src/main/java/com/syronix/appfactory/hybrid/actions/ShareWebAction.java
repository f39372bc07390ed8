/*
 * Reads share options from the page, clamps the share mode, gathers the share_type list and passes
 * everything to showShare, which here only shows a "share" toast. A WEBVIEW_SHARE_CLICK event is
 * sent to NStat first. Any exception during parsing is caught and printed, and the page gets no
 * reply.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.ShareUtils;
import com.syronix.appfactory.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareWebAction extends WebAction {

    private HybridWebView.ReturnCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {

        this.callback = callback;
        try {
            NStat.onEvent("WEBVIEW_SHARE_CLICK");
            // Missing text fields fall back to "", except share_title, which defaults to "示例应用",
            // and share_url, which defaults to the common_share_yingyongbao string resource.
            String share_title = params.optString("share_title", "示例应用");
            String share_text = params.optString("share_text", "");
            String share_img = params.optString("share_img", "");
            String share_origin = params.optString("share_origin", "");
            String share_text_weibo = params.optString("share_text_weibo", "");
            String share_url = params.optString("share_url", activity.getString(R.string.common_share_yingyongbao));
            String share_file = params.optString("share_file", "");
            String share_file_extension = params.optString("share_file_extension", "");
            int share_mode_index = params.optInt("st", ShareUtils.ShareMode.SHARE_NG.ordinal());
            // Clamps st into the ShareMode range, e.g. with three modes -1 becomes 0 and 7 becomes
            // 2, so values()[index] below stays in bounds.
            share_mode_index = Math.min(Math.max(share_mode_index, 0), ShareUtils.ShareMode.values().length - 1);
            JSONArray shareTypeArray = params.optJSONArray("share_type");
            // Stays null when share_type is absent or empty; each entry is read with optInt, so
            // non-numeric entries become 0.
            List<Integer> shareTypeList = null;
            if (shareTypeArray != null && shareTypeArray.length() > 0) {
                shareTypeList = new ArrayList<Integer>(shareTypeArray.length());
                for (int i = 0; i < shareTypeArray.length(); i++) {
                    shareTypeList.add(shareTypeArray.optInt(i));
                }
            }
            // share_style defaults to 0 when the page omits it.
            int share_style = params.optInt("share_style", 0);

            showShare(activity, share_title, share_text, share_img, share_text_weibo, share_url, share_file, share_file_extension,
                    share_origin, shareTypeList, share_style, ShareUtils.ShareMode.values()[share_mode_index]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShare(Activity activity, String title, String shareText, String shareImg, String shareTextWeibo, String shareUrl, String shareFile,
                           String shareFileExtension, String shareOrigin, List<Integer> shareTypeList, int shareStyle, ShareUtils.ShareMode shareMode) {
        Toast.makeText(activity, "share", Toast.LENGTH_LONG).show();
    }
}
