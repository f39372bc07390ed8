/*
 * Share panel of two stacked grids that expand to full height. The first lists ShareItem entries
 * and reports clicks to commonCallBack; the second lists items of type T and reports clicks to
 * callBack. Both callbacks get only the clicked view and position, so the listener has to index
 * the same list it passed in. Each setter copies into a field list, which the matching adapter
 * copies again. The panel also holds a DialogUtil for callers without using it itself.
 */
package com.baidu.homework.share.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.homework.share.R;
import com.baidu.homework.share.ShareCallback;
import com.baidu.homework.share.ShareItem;
import com.baidu.homework.share.ShareItemClickListener;
import com.syronix.design.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareListView<T extends ShareCallback> extends LinearLayout {
    FixedGridView firstGrid;
    FixedGridView secondGrid;
    private ShareItemClickListener commonCallBack;
    private ShareItemClickListener callBack;
    private ShareItemAdapter firstAdapter;
    private ShareItemAdapter secondAdapter;
    private DialogUtil dialog;
    private List<ShareItem> firstItems = new ArrayList<>();
    private List<T> secondItems = new ArrayList<>();

    public void setCallBack(ShareItemClickListener callBack) {
        this.callBack = callBack;
    }

    public void setCommonCallBack(ShareItemClickListener commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    public void setFirstItems(List<ShareItem> firstItems) {
        // A null list keeps the current items but still pushes them to the adapter.
        if (firstItems != null) {
            this.firstItems.clear();
            for (ShareItem item : firstItems) {
                this.firstItems.add(item);
            }
        }
        if (this.firstAdapter != null) {
            this.firstAdapter.setItems(this.firstItems);
        }
    }

    public void setSecondItems(List<T> secondItems) {
        // A null or empty list hides the second grid and returns, keeping the old items; nothing
        // here makes the grid visible again.
        if (secondItems == null || secondItems.isEmpty()) {
            this.secondGrid.setVisibility(GONE);
            return;
        }
        if (secondItems != null) {
            this.secondItems.clear();
        }
        for (T item : secondItems) {
            this.secondItems.add(item);
        }
        if (this.secondAdapter != null) {
            this.secondAdapter.setItems(this.secondItems);
        }
    }

    public ShareListView(Context context) {
        this(context, null);
    }

    public ShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        // Inflates into this layout, so the grids become its children and findViewById can find
        // them.
        inflate(getContext(), R.layout.common_dialog_new_share_recycleview, this);
        firstGrid = (FixedGridView) findViewById(R.id.share_list01);
        secondGrid = (FixedGridView) findViewById(R.id.share_list02);
        // Transparent selectors remove the grid's default highlight on the touched cell.
        firstGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        secondGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        firstAdapter = new ShareItemAdapter(getContext());
        firstGrid.setAdapter(firstAdapter);
        secondAdapter = new ShareItemAdapter(getContext());
        secondGrid.setAdapter(secondAdapter);
        firstGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are dropped until the matching setter is called.
                if (commonCallBack != null) {
                    commonCallBack.onItemClick(view, position);
                }
            }
        });
        secondGrid.setAdapter(secondAdapter);
        secondGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    callBack.onItemClick(view, position);
                }
            }
        });
    }

    public void setDialog(DialogUtil dialog) {
        this.dialog = dialog;
    }

    public DialogUtil getDialog() {
        return dialog;
    }

    /**
     * Returns the live field list; changes to it reach the grid only through setFirstItems.
     */
    public List<ShareItem> getFirstItems() {
        return firstItems;
    }

    public FixedGridView getFirstGrid() {
        return firstGrid;
    }
}
