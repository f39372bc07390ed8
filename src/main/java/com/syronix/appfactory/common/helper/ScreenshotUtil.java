/*
 * Renders a WebView's whole page, not just its visible part, into an ARGB_8888 bitmap and writes
 * it as a JPEG at quality 70 into the capture directory. One overload serves the platform WebView;
 * the other serves the X5 WebView through its extension's snapshotWholePage. Both write the same
 * file name, so each capture replaces the previous one, and both return that path, or null on
 * failure.
 */
package com.syronix.appfactory.common.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import com.baidu.homework.common.utils.DirectoryManager;

import java.io.FileOutputStream;

//
// ScreenshotUtil - 屏幕截图工具类
// 用于对 WebView 内容进行截图
//
public class ScreenshotUtil {

    public static String capturePath = "";

    /**
     * captureWebView - 截取系统 WebView 的完整内容
     *
     * @param wv WebView 实例
     * @return 保存的截图文件路径，失败时返回 null
     */
    public static String captureWebView(WebView wv) {
        // 计算完整内容的高度
        float scale = wv.getScale();
        // The content height is scaled by the zoom; for example, 3000 at scale 2.0 gives a bitmap
        // 6000 pixels tall.
        int contentHeight = (int) (wv.getContentHeight() * scale);
        Bitmap bitmap = Bitmap.createBitmap(wv.getWidth(), contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        wv.draw(canvas);

        String imagePath = null;
        try {
            imagePath = DirectoryManager.getDirectory(DirectoryManager.DirType.CAPTURE).getPath()
                    + "/capture_file.jpg";
            FileOutputStream out = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (bitmap != null) {
                // The bitmap is recycled once compression has finished or failed, so it must not
                // be used afterwards.
                bitmap.recycle();
            }
        }
        return imagePath;
    }

    /**
     * captureWebView - 截取 X5 WebView 的完整内容
     *
     * @param wv X5 WebView 实例
     * @return 保存的截图文件路径，失败时返回 null
     */
    public static String captureWebView(com.tencent.smtt.sdk.WebView wv) {
        int W = wv.computeHorizontalScrollRange();
        int H = wv.computeVerticalScrollRange();
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Maps content size onto scroll-range size so the snapshot fills the bitmap. For example,
        // range 2160 and content 1080 give a factor of 2.0.
        canvas.scale((float) W / wv.getContentWidth(), (float) H / wv.getContentHeight());
        if (wv.getX5WebViewExtension() == null) {
            return null;
        }
        wv.getX5WebViewExtension().snapshotWholePage(canvas, false, false);

        String imagePath = null;
        try {
            imagePath = DirectoryManager.getDirectory(DirectoryManager.DirType.CAPTURE).getPath()
                    + "/capture_file.jpg";
            FileOutputStream out = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return imagePath;
    }
}
