/*
 * Logs the NOTIFICATION_DISMISS statistic when a posted notification is cleared without being
 * opened. PushNotifier attaches the broadcast from createPendingIntent as each notification's
 * delete intent, tagged with its type. It also shares the pending URL that this receiver reports
 * and clears.
 */
package com.syronix.appfactory.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.TextUtil;

public class NotificationDismissReceiver extends BroadcastReceiver {
    // 通知被清除时收到 createPendingIntent 构建的广播
    @Override
    public void onReceive(Context context, Intent intent) {
        String pendingUrl = PushNotifier.getPendingUrl();
        // A pending message URL is reported once, with the dismissal of an app-URL push (type 2),
        // and then cleared, so later dismissals log only the type.
        if (intent.getIntExtra("com.baidu.homework.param.NOTIFICATION_DISMISS_NOTIFICATION_TYPE", -1) == 2
                && !TextUtil.isEmpty(pendingUrl) && pendingUrl.contains("/ask/message")) {
            NStat.onEvent("NOTIFICATION_DISMISS",
                    "askUrl",
                    pendingUrl,
                    String.valueOf(intent.getIntExtra("com.baidu.homework.param.NOTIFICATION_DISMISS_NOTIFICATION_TYPE", -1)));
            PushNotifier.setPendingUrl("");
        } else {
            // A missing type extra is logged as -1.
            NStat.onEvent("NOTIFICATION_DISMISS", String.valueOf(intent.getIntExtra("com.baidu.homework.param.NOTIFICATION_DISMISS_NOTIFICATION_TYPE", -1)));
        }
    }

    // 封装 notification 的 PendingIntent
    public static PendingIntent createPendingIntent(Context context, int notificationType) {
        Intent intent = new Intent(context, NotificationDismissReceiver.class);
        intent.setAction("com.baidu.homework.action.NOTIFICATION_DISMISS");
        intent.putExtra("com.baidu.homework.param.NOTIFICATION_DISMISS_NOTIFICATION_TYPE", notificationType);
        // The type doubles as the request code, so each type keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes its extras; types 1 and 2 never overwrite each other.
        return PendingIntent.getBroadcast(context, notificationType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
