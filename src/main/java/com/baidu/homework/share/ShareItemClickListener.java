/*
 * Click callback given a view and its position; ShareBuilder holds two of them.
 */
package com.baidu.homework.share;

import android.view.View;

public interface ShareItemClickListener {
    void onItemClick(View view, int position);
}
