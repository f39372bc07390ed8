package com.syronix.appfactory.common.download;

/**
 * Callback for download progress and end.
 * @see ResourceDownloader
 */
public interface ResourceCallback {

    /**
     * @param finished finished count.
     * @param total total count.
     */
    void onProgress(int finished, int total);

    /**
     * Download stopped early.
     */
    void onFinish();

}
