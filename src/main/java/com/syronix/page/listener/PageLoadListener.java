package com.syronix.page.listener;

import com.baidu.homework.common.ui.widget.HybridWebView;

/**
 * 页面加载回调
 */
public class PageLoadListener extends HybridWebView.PageStatusListener {
}
