/*
 * Extends LoadingDialog with builders that pass this helper to each DialogBuilder, and with an
 * action sheet that lists item titles and hands clicks to a SheetClickListener. The sheet is an
 * inner class, so it builds through, and dismisses with, the outer helper.
 */
package com.syronix.design.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.syronix.design.dialog.template.sheet.SheetClickListener;
import com.syronix.design.menu.MenuData;

import java.util.ArrayList;
import java.util.List;

/**
 * The design library's dialog helper: LoadingDialog's dialogs, built with a DialogBuilder.
 */
public class DialogUtil extends LoadingDialog {
    public DialogBuilder createBuilder(Activity activity) {
        // Each call gives a new builder bound to this helper and the given activity.
        return new DialogBuilder(this, activity);
    }

    /**
     * A dialog showing the given view, built on the returned builder.
     */
    public DialogBuilder viewDialog(Activity activity) {
        // Same as createBuilder; the caller sets the view on the builder.
        return createBuilder(activity);
    }

    public void dismissViewDialog() {
        dismissDialog();
    }

    public ActionSheet createActionSheet(Activity activity) {
        return new ActionSheet(activity);
    }

    /**
     * A list of items with a cancel button under it.
     */
    public class ActionSheet {
        private final Activity activity;
        private String cancelText;
        private SheetClickListener listener;
        /**
         * Empty by default, so show with no items gives an empty list; setItems must not pass null
         * before show.
         */
        private List<? extends MenuData.MenuItem> items = new ArrayList<>();

        ActionSheet(Activity activity) {
            this.activity = activity;
        }

        public ActionSheet setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ActionSheet setListener(SheetClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet setItems(List<? extends MenuData.MenuItem> items) {
            this.items = items;
            return this;
        }

        public void show() {
            // Titles are read once here, so later changes to the items or their titles do not
            // appear until show runs again.
            List<String> titles = new ArrayList<>();
            for (MenuData.MenuItem item : items) {
                titles.add(item.getTitle());
            }
            ListView list = new ListView(activity);
            list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
            // An item click only reports the view and position; the dialog stays open unless the
            // listener closes it.
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            });
            // Only the left button is set, labelled cancelText; the right-button callback does
            // nothing.
            createBuilder(activity).view(list).leftButton(cancelText).clickListener(new ButtonClickListener() {
                @Override
                public void OnLeftButtonClick() {
                    // With a listener, closing is up to onCancel; without one, cancel just
                    // dismisses.
                    if (listener != null) {
                        listener.onCancel();
                    } else {
                        dismissDialog();
                    }
                }

                @Override
                public void OnRightButtonClick() {
                }
            }).show();
        }
    }
}
