/*
 * Builds WeChat share requests for web pages, music, images, files and mini programs, and reports
 * each outcome to one ShareCallback. Each public share method first gets a handle from createApi,
 * which checks that WeChat is installed and recent enough, registers the app id and installs the
 * response listener on WXAPIEntryActivity; a null handle ends the share. The method then fills a
 * WXMediaMessage with compressed thumbnails and, for images and files, a path or content URI from
 * getFileUri. It sends the message through sendMessageByType or sendMessageDefault into
 * sendMessageWithScene. WeChat's replies come back through onWeChatResponse, and local failures go
 * through notifyCancelled, onShareFailed or reportShareError, so setCallback must run before a
 * share for the listener to see any result.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.BitmapUtil;
import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.baidu.homework.share.util.ShareStub;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WxShareHelper {

	/**
	 * Null until setCallback runs; every notification path checks it, so with no listener, results
	 * only show toasts and stat events.
	 */
	private ShareCallback listener;

	/**
	 * Installed into WXAPIEntryActivity by createApi, so WeChat replies reach onWeChatResponse:
	 * success maps to ERROR_OK, and errors pass their code through unchanged.
	 */
	private final WXAPIEntryActivity.WXShareListener callback = new WXAPIEntryActivity.WXShareListener() {

		@Override
		public void onSuccess() {
			onWeChatResponse(ERROR_OK, "");
		}

		@Override
		public void onError(int errorCode) {
			onWeChatResponse(errorCode, "");
		}
	};

	//分享网页
	public void shareWebPage(Activity activity, ShareScene scene, String title, String description, File image, String url) {
		IWXAPI api = createApi(activity, scene);
		if (api == null) {
			return;
		}

		String titleStr;
		// Timeline shows only one text line, so the description becomes the title there; in chat
		// the title gets 512 characters and the description 1024.
		if (scene == ShareScene.TIMELINE) {
			//朋友圈显示文字标题，有长度要求  不能超过512
			description = truncateText(description, 512);
			titleStr = description;
		} else {
			//微信聊天窗口里面显示文字标题
			title = truncateText(title, 512);
			description = truncateText(description, 1024);
			titleStr = title;
		}

		WXWebpageObject msg = new WXWebpageObject();
		// The query parameter lets the landing page tell timeline shares from chat shares.
		msg.webpageUrl = scene == ShareScene.TIMELINE
						? appendQueryParam(url, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_WX_CIRCLE)
						: appendQueryParam(url, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_WX);

		WXMediaMessage wXmediaMessage = new WXMediaMessage(msg);
		wXmediaMessage.title = titleStr;
		wXmediaMessage.description = description;
		wXmediaMessage.thumbData = buildThumbnail(image);

		sendMessageByType(activity, api, wXmediaMessage, scene, "webPage");
	}

	public void shareMusic(Activity activity, ShareScene scene, String title, String description,
			File image, String url, String dataUrl) {
		IWXAPI api = createApi(activity, scene);
		if (api == null) {
			return;
		}

		WXMusicObject msg = new WXMusicObject();
		msg.musicUrl = url;
		msg.musicDataUrl = dataUrl;

		WXMediaMessage wXmediaMessage = new WXMediaMessage();
		wXmediaMessage.mediaObject = msg;
		// Timeline uses the description as the title, like shareWebPage, but music shares never
		// truncate.
		wXmediaMessage.title = scene == ShareScene.TIMELINE ? description : title;
		wXmediaMessage.description = description;
		wXmediaMessage.thumbData = buildThumbnail(image);

		sendMessageByType(activity, api, wXmediaMessage, scene, "audio");

	}

	/**
	 * 分享图片：同时携带压缩后的图片数据和图片路径
	 */
	public void shareImage(Activity activity, ShareScene scene, File imageFile) {
		IWXAPI api = createApi(activity, scene);
		if (api == null) {
			return;
		}

		try {
			WXImageObject imgObj = new WXImageObject();
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The full image is capped at 1280x1280 with quality 90, while the thumbnail uses
			// 150x150 at quality 80.
			imgObj.imageData = compressImage(imageFile, 1280, 1280, 90);
			msg.thumbData = buildThumbnail(imageFile);
			// Throws if the FileProvider has no path configured for this file; the catch below
			// turns that into a share error.
			imgObj.imagePath = getFileUri(activity, api, imageFile);
			sendMessageByType(activity, api, msg, scene, "image");

		} catch (Exception e) {
			reportShareError(activity, scene);
		}
	}

	public void shareImageWithFallback(Activity activity, ShareScene scene, File imageFile) {
		IWXAPI api = createApi(activity, scene);
		if (api == null) {
			return;
		}

		try {
			WXImageObject imgObj = new WXImageObject();
			// 只传图片路径
			imgObj.imagePath = getFileUri(activity, api, imageFile);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.thumbData = buildThumbnail(imageFile);
			sendMessageByType(activity, api, msg, scene, "image");

		} catch (Exception e) {
			reportShareError(activity, scene);
		}
	}

	public void shareFile(Activity activity, ShareScene scene, File file) {
		IWXAPI api = createApi(activity, scene);
		if (api == null) {
			return;
		}

		if (!validateFile(file)) {
			return;
		}

		WXFileObject fileObject = new WXFileObject();
		try {
			// filePath is null when the file does not exist, because getFileUri returns null for
			// that case.
			fileObject.filePath = getFileUri(activity, api, file);
			WXMediaMessage mediaMessage = new WXMediaMessage();
			mediaMessage.mediaObject = fileObject;
			mediaMessage.title = file.getName();
			sendMessageByType(activity, api, mediaMessage, scene, "file");
		} catch (Exception e) {
			reportShareError(activity, scene);
		}
	}

	/**
	 * @param userName 小程序原始id
	 * @param path     小程序页面路径
	 */
	public void shareMiniProgram(Activity activity, String userName, String title, String description, File imageFile,
								 String url, String path) {

		// Mini programs are sent to chat only, so only the chat checks in createApi apply.
		IWXAPI api = createApi(activity, ShareScene.SESSION);
		if (api == null) {
			return;
		}

		// 初始化 WXMiniProgramObject
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = url; // 如果打开小程序时失败，则打开以下网址
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 可选 0-正式版  1-测试版  2-体验版
		miniProgramObj.userName = userName;     // 小程序原始id
		miniProgramObj.path = path; //小程序页面路径
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;
		msg.description = description;
		// Allows a larger 800x600 cover than the 150-pixel thumbnail the other share types use.
		msg.thumbData = buildCompressedImage(imageFile, 800, 600);
		sendMessageDefault(activity, api, msg, "miniProgram");
	}

	private void sendMessageDefault(Activity activity, IWXAPI api, final WXMediaMessage message, String extra) {
									sendMessageWithScene(activity, api, message, SendMessageToWX.Req.WXSceneSession, extra);
	}

	private void sendMessageByType(Activity activity, IWXAPI api, final WXMediaMessage message, ShareScene scene, String extra) {
		// Any scene other than SESSION is sent to the timeline.
		int wxScene = scene == ShareScene.SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		sendMessageWithScene(activity, api, message, wxScene, extra);
	}

	private void sendMessageWithScene(Activity activity, IWXAPI api, final WXMediaMessage message, int wxScene, String extra) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag lets a reply be matched to the share type that caused it.
		req.transaction = buildTransaction(extra);
		req.message = message;
		req.scene = wxScene;
		api.sendReq(req);
		// Passing 0 for both animations turns off the activity transition when WeChat opens.
		activity.overridePendingTransition(0, 0);
	}

	private IWXAPI createApi(Context context, ShareScene scene) {
		// A new handle is created for each share and is not kept between calls.
		IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConfig.getInstance().getWxAppId());
		if (isWeChatUnavailable(api, scene, context)) {
			notifyCancelled();
			return null;
		}

		// 将该app注册到微信
		if (!api.registerApp(ShareConfig.getInstance().getWxAppId())) {
			// Registration failure is reported as SHARE_ERROR with a stat event, unlike an
			// unavailable WeChat, which reports SHARE_CANCELED.
			onShareFailed(scene);
			return null;
		}

		// This is a static slot, so the most recent helper to create a handle receives all
		// replies.
		WXAPIEntryActivity.setListener(callback);
		return api;
	}

	private boolean isWeChatUnavailable(IWXAPI api, ShareScene scene, Context context) {
		if (!api.isWXAppInstalled()) {
			ShareStub.showToast(context, R.string.common_weixin_not_installed);
			return true;
		}
		// The version check applies only to timeline shares; chat shares pass with any installed
		// version.
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION
				&& scene == ShareScene.TIMELINE) {
			ShareStub.showToast(context, R.string.common_timeline_unsupport);
			return true;
		}
		return false;
	}

	private String truncateText(String text, int limit) {
		String truncated = "";
		// Text at or under the limit, and empty or null text, is returned as is; for example, 600
		// characters with a limit of 512 return the first 512.
		if (!TextUtils.isEmpty(text) && text.length() > limit) {
			truncated = text.substring(0, limit);
		}
		if (!TextUtils.isEmpty(truncated)) {
			return truncated;
		} else {
			return text;
		}
	}

	private boolean validateFile(File file) {
		if (file == null) {
			ShareStub.showToast("分享文件不存在");
			return false;
		}
		// The limit is 10485760 bytes; a file of exactly that size is accepted.
		if (file.length() > 10 * 1024 * 1024) {
			ShareStub.showToast("文件超过10M，暂不支持");
			return false;
		}
		return true;
	}

	private byte[] buildThumbnail(File file) {
		return buildCompressedImage(file, THUMB_SIZE, THUMB_SIZE);
	}

	private byte[] buildCompressedImage(File file, int maxWidth, int maxHeight) {
		return compressImage(file, maxWidth, maxHeight, 80);
	}

	private byte[] compressImage(File file, int maxWidth, int maxHeight, int quality) {
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		// Decoding is sampled to the given bounds; a null, missing or undecodable file gives null
		// thumbData instead of an exception.
		Bitmap bitmap = BitmapUtil.decodeSampledBitmap(file, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		byte[] data = BitmapUtil.compressBitmap(bitmap, quality);
		// The bitmap is used only for this compression, so it is recycled at once to free its
		// pixel memory.
		bitmap.recycle();
		return data;
	}

	/**
	 * Every scene other than SESSION is counted as TIMELINE. The listener gets SHARE_ERROR.
	 */
	private void reportShareError(Context context, ShareScene scene) {
		if (listener != null) {
			listener.onError(SHARE_ERROR);
		}
		ShareStub.showToast(context, R.string.common_share_weixin_fail);
		if (scene == ShareScene.SESSION) {
			NStat.onEvent("SHARE_ERROR", "WEIXIN");
		} else {
			NStat.onEvent("SHARE_ERROR", "TIMELINE");
		}
	}

	private void notifyCancelled() {
		if (listener != null) {
			listener.onError(SHARE_CANCELED);
		}
	}

	public void onShareFailed(ShareScene scene) {
		if (listener != null) {
			listener.onError(SHARE_ERROR);
		}
		ShareStub.showToast("分享失败了~");
		// Unlike reportShareError, this toast uses a literal string and needs no Context.
		NStat.onEvent("SHARE_ERROR", scene == ShareScene.SESSION ? "WEIXIN" : "TIMELINE");
	}

	public void onWeChatResponse(int code, String extra) {
		// ERROR_CANCEL becomes SHARE_CANCELED_BY_USER, ERROR_OK shows a toast and calls onSuccess,
		// and any other code becomes SHARE_ERROR_OTHER.
		switch (code) {
			case ERROR_CANCEL:
				if (listener != null) {
					listener.onError(SHARE_CANCELED_BY_USER);
				}
				break;
			case ERROR_OK:
				ShareStub.showToast("分享成功");
				if (listener != null) {
					listener.onSuccess();
				}
				break;
			default:
				if (listener != null) {
					listener.onError(SHARE_ERROR_OTHER);
				}
		}
	}

	public interface ShareCallback {
		void onSuccess();

		void onError(int errorCode);
	}



	/**
	 * Codes received from WeChat replies.
	 */
	private static final int ERROR_OK = 0;
	private static final int ERROR_CANCEL = -2;
	private static final int SHARE_ERROR_OTHER = -4;

	/**
	 * Codes passed to ShareCallback.onError.
	 */
	private static final int SHARE_CANCELED = -1;
	private static final int SHARE_ERROR = -2;
	private static final int SHARE_CANCELED_BY_USER = -3;

	private static final int THUMB_SIZE = 150;
	/**
	 * Compared with getWXAppSupportAPI to decide whether timeline sharing is allowed.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	private static final int PROVIDER_FILE_URI = 0x27000D00;

	public enum ShareScene {
		TIMELINE,
		SESSION,
	}

	public static String getFileUri(Context context, IWXAPI api, File file) {
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		// A content URI is used only when both the OS and the installed WeChat support it;
		// otherwise the plain file path is returned.
		if (isNougatOrAbove() && supportsFileUri(api)) {
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			// WeChat runs in another package, so it needs a read grant to open the content URI.
			context.grantUriPermission(WECHAT_PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			return uri.toString();
		}
		return file.getPath();
	}

	public static boolean supportsFileUri(IWXAPI api) {
		return api.getWXAppSupportAPI() >= PROVIDER_FILE_URI;
	}

	public static boolean isNougatOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	private String buildTransaction(String msg) {
		// For example, "image" with the time 12345 gives "image12345", and a null prefix gives
		// "12345".
		return (msg == null ? String.valueOf(System.currentTimeMillis())
				: (msg + System.currentTimeMillis()));
	}

	public static String appendQueryParam(String url, String key, String value) {
		String newUrl;
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			// the parameter goes before a #fragment, which never reaches the server
			String fragment = !TextUtils.isEmpty(url) && url.contains("#") ? url.substring(url.indexOf('#')) : "";
			// For example, "a?x=1#top" with key k and value v becomes "a?x=1&k=v#top", and "a"
			// becomes "a?k=v".
			url = fragment.isEmpty() ? url : url.substring(0, url.indexOf('#'));
			if (!TextUtils.isEmpty(url)
					&& url.contains("?")) {
				newUrl = url + "&" + key + "=" + value;
			} else {
				newUrl = url + "?" + key + "=" + value;
			}
			return newUrl + fragment;
		} else {
			// An empty key or value leaves the url unchanged, even when it is null.
			return url;
		}
	}

	public void setCallback(ShareCallback callback) {
		listener = callback;
	}
}
