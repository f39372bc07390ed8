/*
 * Sets the badge on a bottom tab: reads tabId, visible, color, type, number and text from the
 * page, builds a TabBadgeHelper.BadgeStatus and applies it to the tab screen. The target is the
 * calling activity when it is a DynamicIndexActivity, otherwise whatever
 * TabBadgeHelper.getActivity() returns. The page gets {"errcode": 0} on success and 2 for null
 * params, a missing required key, no target, or an exception while applying.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.common.tabbadge.TabBadgeHelper;
import com.syronix.kid.index.DynamicIndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

//设置底部Tab角标
public class SetTabCornerMarkAction extends WebAction {
    /**
     * Stored so sendErrorCode can answer; each onAction overwrites it before any reply.
     */
    private HybridWebView.ReturnCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {

        this.callback = callback;
        if (params != null) {

            //必传 tab index
            int tabId = 0;
            if (params.has("tabId")) {
                // getInt throws JSONException for a non-numeric value, which leaves the method
                // without any errcode reply.
                tabId = params.getInt("tabId");
            } else {
                sendErrorCode(2);
                return;
            }

            //必传
            int visible = 0;
            if (params.has("visible")) {
                visible = params.getInt("visible");
            } else {
                sendErrorCode(2);
                return;
            }

            // Optional fields default to "" for strings and 0 for ints when absent.
            String color = "";
            if (params.has("color")) {
                color = params.getString("color");
            }

            int type = 0;
            if (params.has("type")) {
                type = params.getInt("type");
            }

            int number = 0;
            if (params.has("number")) {
                number = params.getInt("number");
            }

            String text = "";
            if (params.has("text")) {
                text = params.getString("text");
            }

            TabBadgeHelper.BadgeStatus status = buildCornerMark(tabId, visible,
                    color, type, number, text);

            if (activity instanceof DynamicIndexActivity) {
                try {
                    ((DynamicIndexActivity) activity).applyTabStatus(status);
                    sendErrorCode(0);
                } catch (Exception e) {
                    sendErrorCode(2);
                }
            } else {
                try {
                    // Used when the calling activity is not a DynamicIndexActivity; a null
                    // getActivity() gives errcode 2.
                    if (TabBadgeHelper.getActivity() != null) {
                        TabBadgeHelper.getActivity().applyTabStatus(status);
                        sendErrorCode(0);
                    } else {
                        sendErrorCode(2);
                    }
                } catch (Exception e) {
                    sendErrorCode(2);
                }
            }
        } else {
            sendErrorCode(2);
        }
    }

    /**
     * Wraps the BadgeStatus constructor with the argument order tabId, visible, color, type,
     * number, text.
     */
    private TabBadgeHelper.BadgeStatus buildCornerMark(int tabId, int visible,
                                                       String color, int type,
                                                       int number, String text) {
        return new TabBadgeHelper.BadgeStatus(tabId,
                visible, color, type, number, text);
    }

    /**
     * Replies with {"errcode": code} as a JSON string; the codes used in this class are 0 and 2.
     */
    private void sendErrorCode(int errCode) {
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("errcode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(jsonMsg.toString());
    }
}
