/*
 * Builds the body of an update prompt from an inflated layout: cover image, close icon, title,
 * content, ok and cancel buttons and a second action button. The constructor stores the texts,
 * then finds the views, attaches this view as their click listener and fills them, in that order
 * because filling needs the found views. Clicks go to an UpdateCallback set after construction;
 * until one is set, clicks are ignored. An empty text leaves the layout's own text in place, and
 * an empty image url skips both image resizing and loading.
 */
package com.syronix.appfactory.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.common.net.RecyclingImageView;
import com.baidu.homework.common.ui.dialog.widget.CustomDialogButton;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.appfactory.R;
import com.syronix.design.widget.RoundRecyclingImageView;

public class DialogUpdateView extends LinearLayout implements View.OnClickListener {
    private RoundRecyclingImageView coverImage;
    private ImageView closeImage;
    private TextView titleText;
    private TextView contentText;
    private CustomDialogButton okButton;
    private CustomDialogButton cancelButton;
    private TextView baiduButton;

    private UpdateCallback updateCallback;

    private String title;
    private String content;
    private String okText;
    private String imageUrl;
    /**
     * When false, the cover image is enlarged, recentred and given square top corners; when true,
     * the layout's own size and corners stay.
     */
    private boolean compactLayout;

    public void setUpdateCallBack(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public DialogUpdateView(Context context, String title, String content, String okText, String imageUrl, boolean compactLayout) {
        super(context);
        this.title = title;
        this.content = content;
        this.okText = okText;
        this.imageUrl = imageUrl;
        this.compactLayout = compactLayout;
        initViews();
        bindListeners();
        populateViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.dialog_update_view, this);
        coverImage = (RoundRecyclingImageView) findViewById(R.id.head_big_image);
        closeImage = (ImageView) findViewById(R.id.close_image);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        okButton = (CustomDialogButton) findViewById(R.id.ok_button);
        cancelButton = (CustomDialogButton) findViewById(R.id.cancel_button);
        baiduButton = (TextView) findViewById(R.id.baidu_button);
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        baiduButton.setOnClickListener(this);
    }

    private void populateViews() {
        if (!TextUtil.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtil.isEmpty(content)) {
            contentText.setText(content);
        }
        if (!TextUtil.isEmpty(okText)) {
            okButton.setText(okText);
        }
        // Returning here leaves the image at its layout size and corners and starts no load.
        if (TextUtil.isEmpty(imageUrl)) {
            return;
        }

        adjustImageLayout();

        coverImage.bind(imageUrl, 0, 0, null, new RecyclingImageView.BindCallback() {
            @Override
            public void onSuccess(Drawable drawable, RecyclingImageView recyclingImageView) {
                // The callback is read only when loading succeeds, so a callback set after the
                // constructor still gets onImageLoaded.
                if (updateCallback != null) {
                    updateCallback.onImageLoaded();
                }
            }

            @Override
            public void onError(RecyclingImageView recyclingImageView) {

            }
        });
    }

    private void adjustImageLayout() {
        if (!compactLayout) {
            // reset head width and height
            RelativeLayout.LayoutParams headParam = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            // Width and height are both 136dp, a square placed below the close icon and centred in
            // its parent.
            headParam.width = com.baidu.homework.common.ui.util.ScreenUtil.dp2px(136.0F);
            headParam.height = com.baidu.homework.common.ui.util.ScreenUtil.dp2px(136.0F);
            headParam.addRule(RelativeLayout.BELOW, closeImage.getId());
            headParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            coverImage.setLayoutParams(headParam);

            coverImage.setCornerTopLeftRadius(0);
            coverImage.setCornerTopRightRadius(0);
        }
    }

    public void setOkButtonText(String text) {
        if (!TextUtil.isEmpty(text)) {
            okButton.setText(text);
        }
    }

    public void setBaiduVisibility(boolean isShow) {
        // findViewById returns null when the layout lacks the view, and this guard covers that.
        if (baiduButton != null) {
            baiduButton.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void setCancelButton(String text) {
        // An empty text hides the cancel button entirely instead of leaving its old text showing.
        if (!TextUtil.isEmpty(text)) {
            cancelButton.setText(text);
            cancelButton.setVisibility(VISIBLE);
        } else {
            cancelButton.setVisibility(GONE);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            coverImage.setImageDrawable(drawable);
            // The non-compact sizing is applied again; repeating it gives the same fixed sizes and
            // rules.
            adjustImageLayout();
        }
    }

    public void setCornerRadius(int radius) {
        if (coverImage != null) {
            coverImage.setCornerRadius(radius);
        }
    }

    public void setCornerTopLeftRadius(int radius) {
        if (coverImage != null) {
            coverImage.setCornerTopLeftRadius(radius);
        }
    }

    public void setCornerTopRightRadius(int radius) {
        if (coverImage != null) {
            coverImage.setCornerTopRightRadius(radius);
        }
    }

    @Override
    public void onClick(View v) {
        if (updateCallback == null) {
            return;
        }
        int id = v.getId();
        // Ok reports false and the second action button reports true to onActionClick; close and
        // cancel both end in onDismiss.
        if (id == R.id.ok_button) {
            updateCallback.onActionClick(false);
        } else if (id == R.id.close_image) {
            updateCallback.onDismiss();
        } else if (id == R.id.cancel_button) {
            updateCallback.onDismiss();
        } else if (id == R.id.baidu_button) {
            updateCallback.onActionClick(true);
        }
    }

    /**
     * onImageLoaded fires only after a successful image bind, the onActionClick flag tells which
     * action button was pressed, and onDismiss covers close and cancel.
     */
    public interface UpdateCallback {
        void onImageLoaded();

        void onActionClick(boolean baidu);

        void onDismiss();
    }
}
