package com.syronix.appfactory.common.download;

/**
 * A resource to download (url), and for zip packages the prefix put before each entry path (localPath).
 * @see ResourceDownloader
 */
public class ResourceItem {
    // 要下载资源的url
    public String url;
    // zip包内文件路径的前缀
    public String localPath;

}
