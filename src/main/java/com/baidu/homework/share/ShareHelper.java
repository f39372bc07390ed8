/*
 * Posts text with an optional image to Weibo and reports the outcome to a Callback2 as a
 * ShareResult. share() loads stored values from shared preferences through TokenLoader into the
 * static currentToken. When currentToken.a() is false, share() runs an SDK handler and continues
 * from its callback; otherwise it calls shareInternal directly. shareInternal shows the shared
 * loading dialog, builds the post text and hands it to WeiboShare with a ShareResultCallback. That
 * callback dismisses the dialog and converts the response, mapping error codes through
 * errorMessages.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;

import org.json.JSONObject;

import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.core.Callback2;
import com.baidu.homework.share.weibo.WeiboShare;

public class ShareHelper {


    /**
     * Static, so every ShareHelper instance and the anonymous SDK callback read and write one
     * value. share() overwrites it on each call, and shareInternal passes it to WeiboShare, so
     * shareInternal relies on share() having set it first.
     */
    static com.sina.weibo.sdk.a.b_2 currentToken;
    // Weibo API error codes mapped to user-facing messages
    static final SparseArray<String> errorMessages = new SparseArray<>();

    static {
        // Filled once when the class loads. Keys are the integers parsed from error_code in
        // ShareResultCallback. A code with no entry makes get return null, and entries containing
        // %s are returned with the placeholder unfilled.
        errorMessages.put(10001, "系统错误");
        errorMessages.put(10002, "服务暂停");
        errorMessages.put(10003, "远程服务错误");
        errorMessages.put(10004, "IP限制不能请求该资源");
        errorMessages.put(10005, "该资源需要appkey拥有授权");
        errorMessages.put(10006, "缺少source (appkey) 参数");
        errorMessages.put(10007, "不支持的MediaType (%s)");
        errorMessages.put(10008, "参数错误，请参考API文档");
        errorMessages.put(10009, "任务过多，系统繁忙");
        errorMessages.put(10010, "任务超时");
        errorMessages.put(10011, "RPC错误");
        errorMessages.put(10012, "非法请求");
        errorMessages.put(10013, "不合法的微博用户");
        errorMessages.put(10014, "应用的接口访问权限受限");
        errorMessages.put(10016, "缺失必选参数 (%s)，请参考API文档");
        errorMessages.put(10017, "参数值非法，需为 (%s)，实际为 (%s)，请参考API文档");
        errorMessages.put(10018, "请求长度超过限制");
        errorMessages.put(10020, "接口不存在");
        errorMessages.put(10021, "请求的HTTP METHOD不支持，请检查是否选择了正确的POST/GET方式");
        errorMessages.put(10022, "IP请求频次超过上限");
        errorMessages.put(10023, "用户请求频次超过上限");
        errorMessages.put(10024, "用户请求特殊接口 (%s) 频次超过上限");
        errorMessages.put(20001, "IDs参数为空");
        errorMessages.put(20002, "Uid参数为空");
        errorMessages.put(20003, "用户不存在");
        errorMessages.put(20005, "不支持的图片类型，仅仅支持JPG、GIF、PNG");
        errorMessages.put(20006, "图片太大");
        errorMessages.put(20007, "请确保使用multpart上传图片");
        errorMessages.put(20008, "内容为空");
        errorMessages.put(20009, "IDs参数太长了");
        errorMessages.put(20012, "输入文字太长，请确认不超过140个字符");
        errorMessages.put(20013, "输入文字太长，请确认不超过300个字符");
        errorMessages.put(20014, "安全检查参数有误，请再调用一次");
        errorMessages.put(20015, "账号、IP或应用非法，暂时无法完成此操作");
        errorMessages.put(20016, "发布内容过于频繁");
        errorMessages.put(20017, "提交相似的信息");
        errorMessages.put(20018, "包含非法网址");
        errorMessages.put(20019, "提交相同的信息");
        errorMessages.put(20020, "包含广告信息");
        errorMessages.put(20021, "包含非法内容");
        errorMessages.put(20022, "此IP地址上的行为异常");
        errorMessages.put(20031, "需要验证码");
        errorMessages.put(20032, "发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟");
        errorMessages.put(20101, "不存在的微博");
        errorMessages.put(20102, "不是你发布的微博");
        errorMessages.put(20103, "不能转发自己的微博");
        errorMessages.put(20104, "不合法的微博");
        errorMessages.put(20109, "微博ID为空");
        errorMessages.put(20111, "不能发布相同的微博");
        errorMessages.put(20201, "不存在的微博评论");
        errorMessages.put(20202, "不合法的评论");
        errorMessages.put(20203, "不是你发布的评论");
        errorMessages.put(20204, "评论ID为空");
        errorMessages.put(20301, "不能给不是你粉丝的人发私信");
        errorMessages.put(20302, "不合法的私信");
        errorMessages.put(20303, "不是属于你的私信");
        errorMessages.put(20305, "不存在的私信");
        errorMessages.put(20306, "不能发布相同的私信");
        errorMessages.put(20307, "非法的私信ID");
        errorMessages.put(20401, "域名不存在");
        errorMessages.put(20402, "Verifier错误");
        errorMessages.put(20501, "参数source_user或者target_user的用户不存在");
        errorMessages.put(20502, "必须输入目标用户id或者screen_name");
        errorMessages.put(20503, "参数user_id必须是你关注的用户");
        errorMessages.put(20504, "你不能关注自己");
        errorMessages.put(20505, "加关注请求超过上限");
        errorMessages.put(20506, "已经关注此用户");
        errorMessages.put(20507, "需要输入验证码");
        errorMessages.put(20508, "根据对方的设置，你不能进行此操作");
        errorMessages.put(20509, "悄悄关注个数到达上限");
        errorMessages.put(20510, "不是悄悄关注人");
        errorMessages.put(20511, "已经悄悄关注此用户");
        errorMessages.put(20512, "你已经把此用户加入黑名单，加关注前请先解除");
        errorMessages.put(20513, "你的关注人数已达上限");
        errorMessages.put(20521, "hi 超人，你今天已经关注很多喽，接下来的时间想想如何让大家都来关注你吧！如有问题，请联系新浪客服：400 690 0000");
        errorMessages.put(20522, "还未关注此用户");
        errorMessages.put(20523, "还不是粉丝");
        errorMessages.put(20524, "hi 超人，你今天已经取消关注很多喽，接下来的时间想想如何让大家都来关注你吧！如有问题，请联系新浪客服：400 690 0000");
        errorMessages.put(20601, "列表名太长，请确保输入的文本不超过10个字符");
        errorMessages.put(20602, "列表描叙太长，请确保输入的文本不超过70个字符");
        errorMessages.put(20603, "列表不存在");
        errorMessages.put(20604, "不是列表的所属者");
        errorMessages.put(20605, "列表名或描叙不合法");
        errorMessages.put(20606, "记录已存在");
        errorMessages.put(20607, "数据库错误，请联系系统管理员");
        errorMessages.put(20608, "列表名冲突");
        errorMessages.put(20610, "目前不支持私有分组");
        errorMessages.put(20611, "创建列表失败");
        errorMessages.put(20612, "目前只支持私有分组");
        errorMessages.put(20613, "订阅列表达到上限");
        errorMessages.put(20614, "创建列表达到上限，请参考API文档");
        errorMessages.put(20615, "列表成员上限，请参考API文档");
        errorMessages.put(20701, "不能提交相同的收藏标签");
        errorMessages.put(20702, "最多两个收藏标签");
        errorMessages.put(20703, "收藏标签名不合法");
        errorMessages.put(20801, "参数trend_name是空值");
        errorMessages.put(20802, "参数trend_id是空值");
        errorMessages.put(20901, "错误:已经添加了黑名单");
        errorMessages.put(20902, "错误:已达到黑名单上限");
        errorMessages.put(20903, "错误:不能添加系统管理员为黑名单");
        errorMessages.put(20904, "错误:不能添加自己为黑名单");
        errorMessages.put(20905, "错误:不在黑名单中");
        errorMessages.put(21001, "标签参数为空");
        errorMessages.put(21002, "标签名太长，请确保每个标签名不超过14个字符");
        errorMessages.put(21101, "参数domain错误");
        errorMessages.put(21102, "该手机号已经被使用");
        errorMessages.put(21103, "该用户已经绑定手机");
        errorMessages.put(21104, "Verifier错误");
        errorMessages.put(21301, "认证失败");
        errorMessages.put(21302, "用户名或密码不正确");
        errorMessages.put(21303, "用户名密码认证超过请求限制");
        errorMessages.put(21304, "版本号错误");
        errorMessages.put(21305, "缺少必要的参数");
        errorMessages.put(21306, "OAuth参数被拒绝");
        errorMessages.put(21307, "时间戳不正确");
        errorMessages.put(21308, "参数nonce已经被使用");
        errorMessages.put(21309, "签名算法不支持");
        errorMessages.put(21310, "签名值不合法");
        errorMessages.put(21311, "参数consumer_key不存在");
        errorMessages.put(21312, "参数consumer_key不合法");
        errorMessages.put(21313, "参数consumer_key缺失");
        errorMessages.put(21314, "Token已经被使用");
        errorMessages.put(21315, "Token已经过期");
        errorMessages.put(21316, "Token不合法");
        errorMessages.put(21317, "Token不合法");
        errorMessages.put(21318, "Pin码认证失败");
        errorMessages.put(21319, "授权关系已经被解除");
        errorMessages.put(21320, "使用OAuth2必须使用https");
        errorMessages.put(21321, "未审核的应用使用人数超过限制");
        errorMessages.put(21327, "token过期");
        errorMessages.put(21501, "参数urls是空的");
        errorMessages.put(21502, "参数urls太多了");
        errorMessages.put(21503, "IP是空值");
        errorMessages.put(21504, "参数url是空值");
        errorMessages.put(21601, "需要系统管理员的权限");
        errorMessages.put(21602, "含有敏感词");
        errorMessages.put(21603, "通知发送达到限制");
        errorMessages.put(21701, "提醒失败，需要权限");
        errorMessages.put(21702, "无效分类");
        errorMessages.put(21703, "无效状态码");
        errorMessages.put(21901, "地理信息输入错误");
    }

    /**
     * One dialog per helper. shareInternal shows it, and either ShareResultCallback or the
     * missing-file branch dismisses it, so overlapping shares on one helper use the same dialog.
     */
    LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Reloads from preferences on every call, replacing whatever currentToken held before, even a
     * value an earlier handler callback produced.
     */
    public void share(final Activity activity, final String content, final File image, final Callback2<ShareResult> callback) {
        currentToken = TokenLoader.load(activity);

        // When a() returns false, posting continues only inside the anonymous callback given to
        // ssoHandler.a below, so share() can return before the callback has been invoked.
        if (!currentToken.a()) {
            com.sina.weibo.sdk.a.a_2 authInfo = new com.sina.weibo.sdk.a.a_2(activity, ShareConfig.getInstance().getWeiboAppId(),
                    "http://share.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            com.sina.weibo.sdk.a.a.a_2 ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activity, authInfo);
            // Only an activity implementing WeiboResponseListener receives the handler, and it
            // gets it before ssoHandler.a is called. For other activities the handler stays local.
            if (activity instanceof WeiboResponseListener) {
                ((WeiboResponseListener) activity).onResponse(ssoHandler);
            }
            ssoHandler.a(new com.sina.weibo.sdk.a.c() {
                @Override
                public void a(Bundle values) {
                    // The stored token is replaced by the one built from the returned Bundle.
                    // Sharing continues only if that token passes a(). Otherwise the share fails.
                    currentToken = com.sina.weibo.sdk.a.b_2.a(values);
                    if (currentToken.a()) {
                        try {
                            shareInternal(activity, content, image, callback);
                        } catch (Exception e) {
                            // Any exception thrown while preparing or starting the post becomes
                            // FAIL with an empty message.
                            callback.onResult(new ShareResult(ShareResult.Status.FAIL, ""));
                        }
                    } else {
                        callback.onResult(new ShareResult(ShareResult.Status.FAIL, ""));
                    }
                }

                @Override
                public void a(com.sina.weibo.sdk.c.c e) {
                    // This error path reports FAIL with an empty message and does no lookup in
                    // errorMessages, unlike ShareResultCallback.
                    callback.onResult(new ShareResult(ShareResult.Status.FAIL, ""));
                }

                @Override
                public void a() {
                    // Only this branch of the class produces CANCEL.
                    callback.onResult(new ShareResult(ShareResult.Status.CANCEL, ""));
                }
            });
        } else {
            // The preferences already yielded a value passing a(), so no handler is created and
            // posting starts at once.
            try {
                shareInternal(activity, content, image, callback);
            } catch (Exception e) {
                callback.onResult(new ShareResult(ShareResult.Status.FAIL, ""));
            }
        }
    }

    void shareInternal(Activity activity, String content, File image, Callback2<ShareResult> callback) {
        // Shown before any check, so every exit path from here must dismiss it, either directly or
        // through ShareResultCallback.
        loadingDialog.show(activity, R.string.common_share_prepare, true);
        // A non-null file that does not exist fails before WeiboShare is built. The dialog is
        // dismissed here because no ShareResultCallback exists yet to do it.
        if (image != null && !image.exists()) {
            callback.onResult(new ShareResult(ShareResult.Status.FAIL, ""));
            loadingDialog.dismiss();
            return;
        }
        WeiboShare weiboShare = new WeiboShare(activity,
                ShareConfig.getInstance().getWeiboAppId(), currentToken);
        // Only an existing file reaches the image branch; a null image goes to post() without an
        // image.
        if (image != null && image.exists()) {
            Bitmap bitmap = null;

            try {
                // decodeFile returns null for a file it cannot decode. Catching Throwable also
                // covers errors such as OutOfMemoryError on a very large image.
                bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            } catch (Throwable t) {
                // an undecodable image is shared as null
            }
            String text;
            if (activity != null) {
                // The link is appended only when missing. Content "Hi" with link L gives "HiL",
                // content that already contains L is posted unchanged, and empty or null content
                // gives just L.
                String downloadLink = activity.getResources().getString(R.string.app_download_link);
                // empty content shares the download link alone
                text = downloadLink;

                if(!TextUtils.isEmpty(content)) {
                    if(!content.contains(downloadLink)) {
                        content = content.concat(downloadLink);
                    }
                    text = content;
                }
            } else {
                // Without an activity no link can be read, so the content is posted as given.
                text = content;
            }

            weiboShare.postWithImage(text, bitmap, null, null,
                    new ShareResultCallback(callback));
        } else {
            // The text-only path never appends the download link. The content is passed unchanged,
            // even when it is empty or null.
            weiboShare.post(content, null, null,
                    new ShareResultCallback(callback));
        }
    }

    /**
     * Bridges WeiboShare's response interface to the caller's Callback2. It is an inner class so
     * it can dismiss the enclosing helper's loadingDialog.
     */
    private class ShareResultCallback implements com.sina.weibo.sdk.net.d {

        private Callback2<ShareResult> callback;

        public ShareResultCallback(Callback2<ShareResult> callback) {
            this.callback = callback;
        }

        @Override
        public void a(String result) {
            // The response body is ignored; any call here counts as SUCCESS with an empty message.
            loadingDialog.dismiss();
            callback.onResult(new ShareResult(ShareResult.Status.SUCCESS, ""));
        }

        @Override
        public void a(com.sina.weibo.sdk.c.c e) {
            loadingDialog.dismiss();
            String errorMsg = "";
            try {
                // The exception message is expected to be JSON. For {"error_code":20019},
                // getString coerces the number to "20019", parseInt gives 20019, and the lookup
                // returns that entry's text.
                JSONObject jsonObject = new JSONObject(e.getMessage());
                int ec = Integer.parseInt(jsonObject.getString("error_code"));
                // An unmapped code leaves errorMsg null, so the FAIL result then carries a null
                // message rather than an empty one.
                errorMsg = errorMessages.get(ec);
                Log.e("share_debug", "ec = " + ec + " : errorMsg = " + errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Running in finally guarantees the caller gets FAIL even when the message is not
                // JSON or error_code is missing; errorMsg then stays "".
                callback.onResult(new ShareResult(ShareResult.Status.FAIL, errorMsg));
            }
        }
    }

    public static class TokenLoader {

        /**
         * Returns null for a null context; otherwise returns a new object built on each call,
         * never cached.
         */
        public static com.sina.weibo.sdk.a.b_2 load(Context context) {
            if (context == null) {
                return null;
            }
            com.sina.weibo.sdk.a.b_2 token = new com.sina.weibo.sdk.a.b_2();
            // Reads four keys from the "com_weibo_sdk_android" preferences. Absent strings default
            // to "" and the long defaults to 0.
            SharedPreferences pref = context.getSharedPreferences(
                    "com_weibo_sdk_android", Context.MODE_APPEND);
            token.a(pref.getString("uid", ""));
            token.b(pref.getString("access_token", ""));
            token.c(pref.getString("refresh_token", ""));
            // The long overload of a receives expires_in, while the String overload above receives
            // uid.
            token.a(pref.getLong("expires_in", 0));
            return token;
        }
    }

    /**
     * Value object passed to Callback2. Only the error path of ShareResultCallback sets a message
     * other than "".
     */
    public static class ShareResult {
        public enum Status {
            SUCCESS,
            FAIL,
            CANCEL
        }

        /**
         * Assigned only in the constructor and exposed through getters without setters, so a
         * result never changes after creation.
         */
        private Status status;
        private String message;

        public ShareResult(Status status, String message) {
            this.status = status;
            this.message = message;
        }

        public Status getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

}
