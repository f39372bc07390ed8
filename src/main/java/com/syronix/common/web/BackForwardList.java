/*
 * Copies either kernel's history into a plain list of URLs plus the current position, using the
 * same steps for the system and X5 list types.
 */
package com.syronix.common.web;

import java.util.ArrayList;
import java.util.List;

/**
 * 两种内核历史记录的统一表示：按顺序保存的 URL 与当前位置
 */
public class BackForwardList {
    public final List<String> urls = new ArrayList<>();
    /**
     * Stays -1 with an empty list when the given history is null.
     */
    public int currentIndex = -1;

    public static BackForwardList from(android.webkit.WebBackForwardList list) {
        BackForwardList result = new BackForwardList();
        if (list != null) {
            for (int i = 0; i < list.getSize(); i++) {
                result.urls.add(list.getItemAtIndex(i).getUrl());
            }
            // Taken as the kernel reports it, so it indexes into urls.
            result.currentIndex = list.getCurrentIndex();
        }
        return result;
    }

    public static BackForwardList from(com.tencent.smtt.sdk.WebBackForwardList list) {
        BackForwardList result = new BackForwardList();
        if (list != null) {
            for (int i = 0; i < list.getSize(); i++) {
                result.urls.add(list.getItemAtIndex(i).getUrl());
            }
            result.currentIndex = list.getCurrentIndex();
        }
        return result;
    }
}
