/*
 * Joins the platform and X5 download listener types so one object serves either engine.
 */
package com.syronix.common.web;

import android.webkit.DownloadListener;

public interface WebDownloadListener extends DownloadListener, com.tencent.smtt.sdk.DownloadListener {

}
