/*
 * Reads JSON files bundled in the app's assets through the application context and parses them
 * with one shared Gson instance into a TabModel or an AgreementModel. readAsset turns the whole
 * file into a string, or into an empty string when opening or reading fails. Each load method then
 * returns null for that empty result instead of parsing it.
 */
package com.syronix.appfactory.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.homework.common.utils.CloseUtils;
import com.baidu.homework.common.utils.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.net.model.v1.AgreementModel;
import com.syronix.appfactory.common.net.model.v1.TabModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class AssetConfigLoader {

    private static Gson gson = new Gson();

    private static String readAsset(String path){
        Context context = BaseApplication.getContext();
        InputStream input = null;
        try{
            input = context.getAssets().open(path);
            byte[] buffer = StreamUtils.toByteArray(input);
            // No charset is passed, so the bytes are decoded with the platform default charset.
            return new String(buffer);
        }catch (IOException ex){
            ex.printStackTrace();
        }finally {
            CloseUtils.closeQuietly(input);
        }
        // Reached only after an IOException; callers treat the empty string as "no data".
        return "";
    }

    // 获取tab配置
    private static Type tabType = new TypeToken<TabModel>() {
    }.getType();
    public static TabModel loadTabs(){
        String data = readAsset("tabs.json");
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, tabType);
        }
        return null;
    }

    // 获取隐私协议
    private static Type agreementType = new TypeToken<AgreementModel>() {
    }.getType();

    public static AgreementModel loadAgreement(){
        String data = readAsset("EnglishPrivacy.json");
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, agreementType);
        }
        return null;
    }
}
