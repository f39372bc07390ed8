/*
 * Offers two download paths. startDownload runs a DownloadTask, an AsyncTask that streams a URL
 * into a local file over HttpURLConnection, shows progress as an ongoing notification or a
 * progress dialog, and finally calls back with a Boolean. runningTasks maps each target file's
 * absolute path to its task, so a second request for the same file cancels the first.
 * enqueueDownload instead hands the URL to the system DownloadManager, saves a
 * SystemDownloadTaskModel row for the returned id and deletes rows older than seven days.
 * createChannel registers the notification channel that tasks use on Android 8.0 and later.
 */
package com.syronix.appfactory.common.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.dialog.ProgressDialog;
import com.baidu.homework.core.App;
import com.baidu.homework.core.Callback2;
import com.syronix.android.db.model.SystemDownloadTaskModel;
import com.syronix.android.db.table.SystemDownloadTaskTable;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

//
// DownloadUtil - 下载工具类
// 支持两种下载方式：
// 1. 使用DownloadManager（系统下载器）
// 2. 使用AsyncTask进行手动下载
//
public class DownloadUtil {

    /**
     * Weak references let a finished or dropped task be garbage collected even while its entry
     * remains. The plain HashMap has no locking; onCancelled and onPostExecute reach it on the UI
     * thread.
     */
    static Map<String, WeakReference<DownloadTask>> runningTasks =
        new HashMap<String, WeakReference<DownloadTask>>();

    /**
     * startDownload - 开始下载文件
     *
     * @param activity 当前Activity
     * @param file 保存到本地的文件
     * @param url 下载链接
     * @param ticker 通知栏滚动文本
     * @param title 通知栏标题
     * @param showNotification 是否显示通知栏
     * @param callback 下载完成回调
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void startDownload(Activity activity, File file, String url, String ticker,
            String title, boolean showNotification, Callback2<Boolean> callback) {

        // 检查是否有正在运行的相同任务
        if (runningTasks.containsKey(file.getAbsolutePath())) {
            // The old entry is removed before the old task is cancelled. Its later onCancelled
            // then finds the new task under this path and leaves that entry alone.
            WeakReference<DownloadTask> weakDownloadTask = runningTasks
                    .remove(file.getAbsolutePath());
            // get() returns null once the old task has been collected, and then there is nothing
            // to cancel.
            DownloadTask downloadTask = weakDownloadTask.get();
            if (downloadTask != null) {
                // 取消之前的任务
                downloadTask.cancel(true);
            }
        }

        // 创建新的下载任务
        DownloadTask task =
                new DownloadTask(activity, file, url, ticker, title, showNotification, callback);
        // 使用线程池执行（3.0以上版本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // THREAD_POOL_EXECUTOR lets several downloads run in parallel. The empty params array
            // is enough because the task reads its URL from a field.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        } else {
            // 兼容低版本
            task.execute(new String[0]);
        }
        // 保存任务引用
        runningTasks.put(file.getAbsolutePath(), new WeakReference<DownloadTask>(task));
    }

    // 下载任务记录（以 URL 为键）
    private static final Map<String, Long> taskTimes = new HashMap<>();

    /**
     * enqueueDownload - 使用DownloadManager入队下载
     *
     * @param context 上下文
     * @param type 下载类型
     * @param tag 标签信息
     * @param url 下载链接
     * @return 下载任务ID
     */
    public static long enqueueDownload(Context context,
                                       int type,
                                       String tag,
                                       String url,
                                       String dir) {
        // Passing a null name makes the full overload guess the file name from the URL.
        return enqueueDownload(context, type, null, tag, url, dir);
    }

    public static long enqueueDownload(Context context,
                                       int type,
                                       String name,
                                       String tag,
                                       String url,
                                       String dir) {
        // The name doubles as the notification title. With a null name, the file name is guessed
        // from the URL, while the title stays null.
        return enqueueDownload(context, type, name, name, tag, url, dir);
    }


    /**
     * enqueueDownload - 使用DownloadManager入队下载
     *
     * @param context 上下文
     * @param type 下载类型
     * @param name 文件名
     * @param title 通知栏标题
     * @param tag 标签信息
     * @param url 下载链接
     * @return 下载任务ID
     */
    public static long enqueueDownload(Context context,
                                       int type,
                                       String name,
                                       String title,
                                       String tag,
                                       String url,
                                       String dir) {
        // Any exception while building, enqueuing or recording the request is caught below. It
        // shows an error toast and returns -1 instead of an id.
        try {
            // 获取文件名
            String fileName = name == null ? URLUtil.guessFileName(url, null, null) : name;
            // 获取系统下载管理器
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            // 创建下载请求
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(title);
            // 设置下载到公共、共享目录
            request.setDestinationInExternalPublicDir(dir, fileName);
            // Lets the media scanner index the finished file in the public directory.
            request.allowScanningByMediaScanner();
            // 下载中和下载完成后均显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 启动下载(返回一个下载ID)
            long downLoadId = dm.enqueue(request);
            ToastUtil.showToast("正在下载，通知栏查看进度");

            // 记录下载任务
            SystemDownloadTaskModel model = new SystemDownloadTaskModel();
            // The row ties the DownloadManager id to the caller's type, URL and tag.
            model.id = downLoadId;
            model.type = type;
            model.url = url;
            model.extra = tag;
            // The cleanup below compares each row's time with now minus 7*24*3600*1000 =
            // 604,800,000 ms, so rows stamped more than seven days ago are deleted.
            model.time = System.currentTimeMillis();
            // Drops any in-memory taskTimes entry for this URL before the row is saved.
            clearTaskRecord(model);
            // 保存到数据库
            SystemDownloadTaskTable.replace(model);

            // 清理过期的数据库记录
            SystemDownloadTaskTable.delete("time<?", System.currentTimeMillis() - 7 * 24 * 3600 * 1000);
            return downLoadId;
        } catch (Exception e) {
            ToastUtil.showToast(context.getString(R.string.common_download_error));
            // -1 signals failure to callers in place of a download id.
            return -1;
        }
    }

    /**
     * clearTaskRecord - 清除该任务 URL 的记录
     */
    public static void clearTaskRecord(SystemDownloadTaskModel model) {
        // A null model is ignored; otherwise only its url field is used as the key.
        if (model != null) {
            removeTask(model.url);
        }
    }

    /**
     * removeTask - 移除下载任务记录
     */
    public static void removeTask(String url) {
        taskTimes.remove(url);
    }

    // 系统下载通知渠道ID
    public static final String notificationId = "zyb_download_subscribe";
    // 系统下载通知渠道名称
    public static final String notificationName = "zyb_download_subscribe_name";

    /**
     * createChannel - 创建通知渠道（Android 8.0及以上）
     */
    public static void createChannel() {
        // Channels exist only from API 26 on. On older versions this does nothing, and
        // notifications are posted without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的重要性：IMPORTANCE_LOW 无声
            int importance = NotificationManager.IMPORTANCE_LOW;
            // This id is the one DownloadTask passes to NotificationCompat.Builder on API 26 and
            // later. The channel should therefore exist before such a task posts progress.
            NotificationChannel mChannel = new NotificationChannel(notificationId, notificationName, importance);
            NotificationManager manager = (NotificationManager) App.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

            // 是否显示呼吸灯
            mChannel.enableLights(true);
            // 可绕过勿扰模式
            mChannel.setBypassDnd(true);
            mChannel.canBypassDnd();
            // 锁屏时不显示通知
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            // Re-creating a channel with an existing id keeps the settings the user has changed
            // for it.
            manager.createNotificationChannel(mChannel);
        }
    }

    //
    // DownloadTask - 下载任务类
    // AsyncTask实现的手动下载实现
    //
    private static class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        // 通知栏相关资源
        private Notification notification;
        /**
         * Set only when showNotification is true; progressDialog is set only otherwise. Every
         * callback branches on showNotification to pick the matching one.
         */
        private NotificationManager notificationManager;
        /**
         * Null below API 14, where the hand-built notification with a custom RemoteViews layout is
         * used. onProgressUpdate chooses between the two by this null check.
         */
        private NotificationCompat.Builder notificationBuilder;

        // 是否显示通知栏
        private boolean showNotification;

        // 下载目标文件
        private File targetFile;
        // 下载链接
        private String url;
        // 总字节数
        private int totalBytes;

        // 进度对话框
        private ProgressDialog progressDialog;
        // 下载完成回调
        private Callback2<Boolean> callback;

        /**
         * Builds the progress UI in the constructor, before execution starts, so the dialog or the
         * cleared notification exists before the first onProgressUpdate.
         */
        public DownloadTask(Activity activity, File toFile, String url, String tickerText,
                            String contentTitle, boolean showNotification, Callback2<Boolean> callback) {
            this.targetFile = toFile;
            this.url = url;
            this.callback = callback;
            this.showNotification = showNotification;

            // 根据类型创建不同的UI显示方式
            if (this.showNotification) {
                // 使用通知栏显示进度
                notificationManager =
                        (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // The resulting PendingIntent is used only by the pre-API-14 notification below.
                Intent intent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(BaseApplication.getContext(), 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 根据系统版本创建通知
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // On API 26 and later the builder is bound to the channel id from
                    // createChannel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 如果是安卓版本是8.0以上
                        notificationBuilder = new NotificationCompat.Builder(BaseApplication.getContext(),
                                notificationId);
                    } else {
                        notificationBuilder = new NotificationCompat.Builder(BaseApplication.getContext());
                    }
                    // Ongoing keeps the notification from being swiped away during the download;
                    // the chronometer counts up from the setWhen time.
                    notificationBuilder.setOngoing(true).setContentTitle(contentTitle)
                            .setTicker(tickerText).setSmallIcon(activity.getApplicationInfo().icon)
                            .setContentText(BaseApplication.getContext().getString(R.string.common_downloading))
                            .setWhen(System.currentTimeMillis())
                            .setUsesChronometer(true);
                } else {
                    // 使用自定义通知布局
                    RemoteViews contentView = new RemoteViews(BaseApplication.getContext().getPackageName(),
                            R.layout.common_notification);
                    // Only RemoteViews setters can change this layout later, which is how
                    // onProgressUpdate moves its progress bar.
                    contentView.setImageViewResource(R.id.common_iv_icon, R.drawable.ic_launcher);
                    contentView.setTextViewText(R.id.common_tv_title, contentTitle);
                    // 设置计时器显示
                    contentView
                            .setChronometer(R.id.common_cm_chronometer, SystemClock.elapsedRealtime(),
                                    null, true);
                    notification = new Notification();
                    notification.icon = activity.getApplicationInfo().icon;
                    notification.tickerText = tickerText;
                    notification.when = System.currentTimeMillis();
                    notification.contentIntent = contentIntent;
                    notification.contentView = contentView;
                    // Gives the same non-dismissable behaviour as setOngoing in the builder
                    // branch.
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                }
                // 清除之前的通知
                notificationManager.cancel(R.id.message_download_message_id);
            } else {
                // 使用进度对话框显示进度
                progressDialog = ProgressDialog.show(activity, contentTitle, null, true, false, null);
            }
        }

        /**
         * onCancelled - 下载取消时的处理
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only this task's own entry: a newer task to the same path keeps its entry.
            WeakReference<DownloadTask> entry = runningTasks.get(targetFile.getAbsolutePath());
            // When the referenced task has been collected, get() is null, so the entry is also
            // left in place.
            if (entry != null && entry.get() == this) {
                runningTasks.remove(targetFile.getAbsolutePath());
            }
            // Errors here, such as dismissing a dialog whose window is gone, are swallowed so
            // cancellation still completes.
            try {
                if (showNotification) {
                    // 取消通知
                    notificationManager.cancel(R.id.message_download_message_id);
                } else {
                    // 取消对话框
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }

        /**
         * onPostExecute - 下载完成后的处理
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground returns. It clears this file's entry, so
            // a later startDownload for the same file has nothing to cancel.
            runningTasks.remove(targetFile.getAbsolutePath());
            try {
                if (showNotification) {
                    // 取消通知
                    notificationManager.cancel(R.id.message_download_message_id);
                } else {
                    // 取消对话框
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // 忽略异常
            }

            if (!isCancelled()) {
                try {
                    // 调用完成回调
                    if (callback != null) {
                        // The callback receives false only when downloadFile caught an exception.
                        // Exceptions thrown by the callback itself are swallowed.
                        callback.onResult(result);
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
            }
        }

        /**
         * onProgressUpdate - 更新下载进度
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // values is always a pair {total, current}: {-1, -1} at the start of downloadFile,
            // then {totalBytes, curBytes} about once a second.
            int total = values[0];
            int progress = values[1];

            try {
                if (this.showNotification) {
                    // 更新通知栏进度
                    if (notificationBuilder != null) {
                        // A negative total makes the bar indeterminate. Because totalBytes is -1
                        // when no length is known, the bar then stays indeterminate for the whole
                        // download.
                        notificationBuilder.setProgress(total, progress, total < 0);
                        // 发送通知给系统显示
                        notificationManager.notify(R.id.message_download_message_id, notificationBuilder.build());
                    } else {
                        // Below API 14 the bar inside the custom layout is changed, and then the
                        // whole notification is posted again.
                        notification.contentView
                                    .setProgressBar(R.id.common_pb_progress, total, progress, total < 0);
                        notificationManager.notify(R.id.message_download_message_id, notification);
                    }
                } else {
                    // 更新对话框进度
                    // 当 total 未知的时候，设置进度条无穷显示。反之按照比例显示
                    progressDialog.setIndeterminate(total < 0);
                    // Skips unknown (-1) and zero totals. Example: total 2,000,000 and progress
                    // 500,000 give 1.0f*500000/2000000*100 = 25. The float math avoids integer
                    // division truncating the ratio to 0.
                    if (total > 0) {
                        // 设置进度条最大值为 100
                        progressDialog.setMax(100);
                        // 设置 progress 计算得到的进度
                        progressDialog.setProgress((int) (1.0f * progress / total * 100));
                    }
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }

        /**
         * doInBackground - 在后台执行下载操作
         */
        @Override
        protected Boolean doInBackground(String... urls) {
            return downloadFile(urls);
        }

        /**
         * downloadFile - 实际下载文件的逻辑
         */
        protected Boolean downloadFile(String... urls) {
            // Stays true unless an exception is caught, so a loop ended by cancellation also
            // returns true.
            Boolean result = true;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            long startTime = 0;
            try {
                // 初始化进度为 loading 状态
                publishProgress(new Integer[] { -1, -1 });
                // The {-1, -1} published just before keeps the UI indeterminate until the first
                // real update.
                URL url = new URL(this.url);
                startTime = SystemClock.elapsedRealtime();
                // 创建 HTTP 连接
                connection = (HttpURLConnection) url.openConnection();
                // 30,000 ms for the connect and for each read. A stalled server raises a timeout
                // exception, which the catch turns into false.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);

                // Asks the server not to keep the connection alive; applied only above API 13.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                    connection.setRequestProperty("Connection", "close");
                }

                // 禁用压缩
                connection.setRequestProperty("Accept-Encoding", "");

                // 获取数据输入流
                input = connection.getInputStream();

                // 创建下载文件并准备输出流
                if (!targetFile.exists()) {
                    // An existing file is truncated by the FileOutputStream below, not appended
                    // to.
                    targetFile.createNewFile();
                }
                output = new FileOutputStream(this.targetFile);
                // With compression turned off, the reported length describes the bytes read here.
                // It is -1 when the server sends no length or the length exceeds
                // Integer.MAX_VALUE.
                totalBytes = connection.getContentLength();
                // 1 KB chunks. A read may return fewer bytes, so only readSize bytes are written
                // each time.
                byte[] buffer = new byte[1024];
                int readSize = 0;
                long prevTime = SystemClock.elapsedRealtime();

                // An int counter, so it can hold at most Integer.MAX_VALUE bytes.
                int curBytes = 0;

                // isCancelled is checked before every read, so cancel(true) ends the loop within
                // one chunk once the current read returns.
                while (!isCancelled() && (readSize = input.read(buffer)) != -1) {
                    output.write(buffer, 0, readSize);
                    curBytes += readSize;
                    long now = SystemClock.elapsedRealtime();

                    // 每秒更新一次
                    if (now - prevTime > 1000) {
                        publishProgress(new Integer[] { totalBytes, curBytes });
                        prevTime = now;
                    }
                }
                connection.disconnect();

                long cost = SystemClock.elapsedRealtime() - startTime;
                // Bytes per second from the reported length. Example: 5,000,000 bytes with cost
                // 2,500 ms gives 5000000/2.5 = 2,000,000. With totalBytes -1 the value is
                // negative, and with cost 0 it is infinite or NaN.
                float speed = totalBytes / (cost / 1000f);
                // Stat events are sent only when NStat reports it is enabled.
                if (NStat.isEnabled()) {
                    NStat.onEvent("DOWNLOAD",
                            "url", this.url,
                            "duration", String.valueOf(cost),
                            "speed", String.valueOf(speed));
                }
            } catch (Exception e) {
                // 下载失败处理
                e.printStackTrace();
                // Any exception while connecting, reading or writing marks the download failed;
                // the partly written file stays on disk.
                result = false;
                if (NStat.isEnabled()) {
                    NStat.onEvent("DOWNLOAD",
                            "url", url,
                            "error", e.getMessage());
                }
            } finally {
                try {
                    // 关闭输入输出流
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    // Also after a failure, so an error answer's socket is released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // 关闭流失败的处理
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
