package com.syronix.action.core;

import java.util.List;

/**
 * 页面分享请求的参数，交给 WebConfig.share
 */
public class CoreShareWebAction {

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
}
