/*
 * Reads the int "PermanentStorageSize" from the kid preferences (0 if unset) and answers {"size":
 * "..."} with it divided by 1024 twice and rounded half-up to two decimals.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.helper.PreferenceHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPmtStorageSizeAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        if (callback != null) {
            JSONObject obj = new JSONObject();
            int size = PreferenceHelper.getKidPreferences(activity).getInt("PermanentStorageSize", 0);
            // For example 3500000 gives 3.3378..., rounded to 3.34 and sent as the string "3.34";
            // 0 gives "0.0".
            obj.put("size", "" + new BigDecimal((float) size / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
            callback.call(obj);
        }
    }
}
