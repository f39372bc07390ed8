/*
 * Turns the page's share request JSON into a CommonShareBean with Gson and hands it, together with
 * the activity and the reply callback, to WebConfig.share. Any reply to the page comes from there.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.google.gson.Gson;
import com.syronix.web.HybridManager;

import java.util.List;

import org.json.JSONObject;

/**
 * core_share：页面的分享请求（字段同 CommonShareBean）交给 WebConfig.share，结果回复页面
 */
public class CoreShareWebAction extends WebAction {

    /**
     * Gson fills these fields by matching JSON key names. Keys the request leaves out keep the
     * defaults shown here, so strings stay "" and ints stay 0, while typeArr stays null.
     */
    public static class CommonShareBean {
        public String shareTitle = "";
        public String shareContent = "";
        public String shareTextWeibo = "";
        public String shareUrl = "";
        public String shareImg = "";
        public String imgBase64 = "";
        public String shareOrigin = "";
        public int shareStyle = 0;
        public int shotScreen = 0;
        public List<Integer> typeArr;
    }

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {
        // Gson ignores unknown keys and throws when a value cannot be converted to its field's
        // type.
        CommonShareBean bean = new Gson().fromJson(params.toString(), CommonShareBean.class);
        HybridManager.getInstance().getWebConfig().share(activity, bean, callback);
    }
}
