/*
 * Lets a page add its own statistics key-value pairs into a map owned by the caller.
 */
package com.syronix.page.stat;

import java.util.HashMap;

/**
 * 页面把自己的统计参数填进 map。
 */
public interface StatParamsProvider {
    void fillStatParams(HashMap<String, String> params);
}
