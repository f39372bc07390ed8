/*
 * Turns push messages carrying a URL into status-bar notifications and logs their statistics. Both
 * show methods build an Intent, wrap it in a one-shot PendingIntent and pass it to
 * buildNotification. The result goes to postNotification, which adds the dismiss broadcast for
 * type 1 or 2 and posts under a fixed id, so a new push of a kind replaces the last.
 * showAppUrlPush sets pendingUrl, which NotificationDismissReceiver reads and clears. On Android
 * 8.0 and later, the builder and the sound use the "zyb_subscribe" channel that createChannel
 * makes.
 */
package com.syronix.appfactory.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.message.MessagePreference;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.helper.RomUtils;
import com.syronix.appfactory.common.helper.UriRouter;
import com.syronix.page.activity.BaseCacheHybridActivity;
import com.syronix.page.config.ActivityConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理通知状态栏 Notification create 和业务
 */
public class PushNotifier {
    /**
     * Built from the app's raw push sound on first use and reused afterwards.
     */
    private static Uri ringtoneUri;

    /**
     * @param payload   Push content.
     */
    public static void showUrlPush(Context context, String title, String content, JSONObject payload, String mid, String from) throws JSONException {
        // A payload without url throws JSONException to the caller, and nothing is shown or
        // logged.
        String url = payload.getString("url");
        Intent intent = resolveIntent(context, url);
        intent.putExtra("INPUT_FROM_PUSH_TYPE", 1);//消息包内类型
        intent.putExtra("INPUT_FROM_PUSH_MID", mid);                                 //消息包内id
        intent.putExtra("INPUT_FROM_PUSH_FROM", from);//消息号商
        // Request code 2 is fixed, so a later URL push with a matching intent updates this
        // PendingIntent's extras; FLAG_ONE_SHOT lets it open the page only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                2, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = buildNotification(context, title, content, pendingIntent);
        postNotification(context, R.id.message_url_message_id, notification, 1);
        NStat.onEvent("URL_NOTIFY_SHOW", "url", url, "mid", mid, "from", from, "device", Build.MODEL);
    }

    /**
     * @param payload   Push content.
     */
    public static void showAppUrlPush(Context context, String title, String content, JSONObject payload, String mid, String from) throws JSONException {
        String url = payload.getString("url");
        // Set before routing, so the URL stays pending for the dismiss receiver even when no
        // intent results and nothing is posted.
        setPendingUrl(url);
        Intent intent = UriRouter.createIntentWithParams(context, url, from);
        // With no intent from UriRouter the push is dropped: no show event and no notification.
        if (intent != null) {
            NStat.onEvent("APP_URL_PUSH_SHOW", "url", url, "mid", "" + mid, "from", from, "device", Build.MODEL);
            intent.putExtra("INPUT_FROM_PUSH_TYPE", 2);       //消息包内类型
            intent.putExtra("INPUT_FROM_PUSH_MID", mid);                                  //消息包内id
            intent.putExtra("INPUT_FROM_PUSH_FROM", from);                                 //消息号商
            intent.putExtra("INPUT_FROM_PUSH_APPLINKURL", url);                            //消息原始Url

            PendingIntent pendingIntent;
            pendingIntent = PendingIntent.getActivity(context,
                    8, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = buildNotification(context, title, content, pendingIntent);
            // Type 2 is the one NotificationDismissReceiver checks before reporting the pending
            // URL.
            postNotification(context, R.id.message_app_url_id, notification, 2);
        }
    }

    public static void reportMessageReceived(String mid, int type, String pushFrom) {

        String display = "";
        // Reading Build.DISPLAY is guarded against Errors, so the event is still sent, with an
        // empty display.
        try {
            display = Build.DISPLAY;
        } catch(Error e) {
        }

        NStat.onEvent("MSG_RECV", "type", String.valueOf(type), "mid", mid, "push_from", pushFrom, "os_type", String.valueOf(RomUtils.getRomType().ordinal()),
                "os_manufacturer", Build.MANUFACTURER, "os_model", Build.MODEL, "os_display", display);
    }

    /**
     * Routes the URL through UriRouter first and falls back to ZybWebActivity. A URL whose query
     * has hideBar=1 opens without a title bar; hideBar=0, a missing hideBar or an unparsable URL
     * opens the default page.
     */
    public static Intent resolveIntent(Context context, String url) {
        Intent intent = UriRouter.createIntent(context, url);
        if (intent == null) {
            Uri uri = parseUri(url);
            if (uri != null) {
                String hideBarInUrl = uri.getQueryParameter("hideBar");
                if (!TextUtils.isEmpty(hideBarInUrl) && "1".equals(hideBarInUrl)) {
                    intent = ZybWebActivity.createIntent(context, url);
                    // the page's config, still unparcelled in the intent, shows no title bar
                    ((ActivityConfig) intent.getSerializableExtra(BaseCacheHybridActivity.EXTRA_CONFIG)).showTitleBar = false;
                } else {
                    intent = ZybWebActivity.createIntent(context, url);
                }
            } else {
                intent = ZybWebActivity.createIntent(context, url);
            }
        }
        return intent;
    }

    /**
     * Creates the channel "zyb_subscribe" the notifications are posted on (Android 8.0 and later).
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("zyb_subscribe", context.getString(R.string.push_channel_name),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static Uri parseUri(String url) {
        // Returns null only when Uri.parse throws, for example for a null URL; the exception is
        // dropped.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            // Ignored.
        }
        return uri;
    }


    public static void postNotification(Context context, int id, Notification notification, int notificationType) {
        // A null notification, as buildNotification returns on failure, is skipped, so nothing is
        // posted.
        if (notification != null && context != null) {
            // 消失的时候会触发广播，没有取消或者点击进入页面，就是用户忽略 Notification
            notification.deleteIntent = NotificationDismissReceiver.createPendingIntent(context, notificationType);
            try {
                // Posting under an id that is already shown replaces that notification; any
                // exception from the manager is swallowed.
                if (context.getSystemService(Context.NOTIFICATION_SERVICE) != null) {
                    ((NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE)).notify(
                            id, notification);

                }
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    // 构建通知栏 Notification 的方法， 点击事件 pendingIntent
    public static Notification buildNotification(Context context,
                                                 String title,
                                                 String text,
                                                 PendingIntent pendingIntent) {
        // Any exception while building is printed and turns into a null result, which
        // postNotification then skips.
        try {
            NotificationCompat.Builder builder;
            // 兼容 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // From Android 8.0 the builder is bound to the "zyb_subscribe" channel; the lights
                // blink 1000 ms on and 1000 ms off.
                builder = new NotificationCompat.Builder(context, "zyb_subscribe")
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setLights(Color.argb(0, 0, 255, 0), 1000, 1000);
                // 距上次提醒超过3秒才设置提示音
                if (PreferenceUtils.getBoolean(MessagePreference.IS_RIGNGTONE_WHEN_NEW_MESSAGE) && System.currentTimeMillis() - PreferenceUtils.getLong(MessagePreference.LAST_NOTIFICATION_TIME) > 3000) {
                    if (ringtoneUri == null) {
                        ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push);
                    }
                    if (context.getSystemService(Context.NOTIFICATION_SERVICE) != null) {
                        String id = "zyb_subscribe";
                        NotificationChannel channel = ((NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE)).getNotificationChannel(id);
                        // The channel is null if createChannel never ran; the sound is then not
                        // set, though the timestamp below still moves.
                        if (channel != null) {
                            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                            channel.setSound(ringtoneUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        }
                    }
                    // The timestamp moves only when a sound is set. With the last sound at 10,000
                    // ms, a push at 12,500 is silent and leaves the timestamp unchanged, while one
                    // at 13,001 sounds and stores 13,001.
                    PreferenceUtils.setLong(MessagePreference.LAST_NOTIFICATION_TIME, System.currentTimeMillis());
                }
            } else {
                // Before Android 8.0 there are no channels, so the sound goes straight on the
                // builder.
                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setLights(Color.argb(0, 0, 255, 0), 1000, 1000);
                // 距上次提醒超过3秒才设置提示音
                if (PreferenceUtils.getBoolean(MessagePreference.IS_RIGNGTONE_WHEN_NEW_MESSAGE) && System.currentTimeMillis() - PreferenceUtils.getLong(MessagePreference.LAST_NOTIFICATION_TIME) > 3000) {
                    if (ringtoneUri == null) {
                        ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push);
                    }
                    builder.setSound(ringtoneUri);
                    PreferenceUtils.setLong(MessagePreference.LAST_NOTIFICATION_TIME, System.currentTimeMillis());
                }
            }
            // Both branches share the content intent, which opens the page on tap; auto-cancel
            // then removes the notification.
            builder.setContentIntent(pendingIntent);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds only the latest app URL, so a second app push overwrites it before the first is
     * dismissed.
     */
    private static String pendingUrl = "";

    public static void setPendingUrl(String pendingUrl) {
        PushNotifier.pendingUrl = pendingUrl;
    }

    public static String getPendingUrl() {
        return pendingUrl;
    }

}
