package com.baidu.homework.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that loads its picture from a URL on a background thread.
 */
public class RecyclingImageView extends ImageView {

    public interface BindCallback {
        void onSuccess(Drawable drawable, RecyclingImageView view);

        void onError(RecyclingImageView view);
    }

    /**
     * Changes the loaded picture before it is shown.
     */
    public interface BitmapTransformer {
        Bitmap transform(Bitmap bitmap);
    }

    private String boundUrl;

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the placeholder (0: none) while the URL loads, then the picture, or the error image
     * (0: none) when it cannot be loaded. Binding another URL drops the earlier load.
     */
    public void bind(final String url, int placeholderResId, final int errorResId,
                     final BitmapTransformer transformer, final BindCallback callback) {
        boundUrl = url;
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bitmap != null && transformer != null) {
                        bitmap = transformer.transform(bitmap);
                    }
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(boundUrl)) {
                            return;
                        }
                        if (result == null) {
                            if (errorResId != 0) {
                                setImageResource(errorResId);
                            }
                            if (callback != null) {
                                callback.onError(RecyclingImageView.this);
                            }
                        } else {
                            Drawable drawable = new BitmapDrawable(getResources(), result);
                            setImageDrawable(drawable);
                            if (callback != null) {
                                callback.onSuccess(drawable, RecyclingImageView.this);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
