/*
 * Builds the request that tells the server a share succeeded, sending the shared link as the
 * single parameter shareurl to /napi/activity/sharesuccess. Instances come only from create,
 * because the constructor is private. The request names ShareSuccessData as its class, which is
 * the type the success listener in ShareStatistics receives.
 */
package com.baidu.homework.share.api;

import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;
import com.baidu.homework.core.NetworkFacade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享成功上报接口
 */
public class ShareSuccessData implements Serializable {
    public static class ShareSuccessRequest extends InputBase {
        public String shareUrl;

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("shareurl", shareUrl);

            return params;
        }

        @Override
        public String toString() {
            // getParams hands over the raw link; only this string form encodes it.
            return NetworkFacade.getBaseUrl() + this.__url + "?&shareurl=" + UrlUtils.encode(shareUrl);
        }

        private ShareSuccessRequest(String url) {
            __aClass = ShareSuccessData.class;
            __url = "/napi/activity/sharesuccess";
            __method = 1;

            shareUrl = url;
        }

        public static ShareSuccessRequest create(String url) {
            return new ShareSuccessRequest(url);
        }
    }
}
