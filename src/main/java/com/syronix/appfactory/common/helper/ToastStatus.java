package com.syronix.appfactory.common.helper;

import com.syronix.appfactory.R;

//
// ToastStatus - Toast 状态枚举类
//
public enum ToastStatus {
    SUCCESS,  // 成功状态
    FAIL,     // 失败状态
    LOADING,  // 加载状态
    ERROR,    // 错误状态
    DEFAULT;  // 默认状态（无图标）

    /**
     * getIconRes - 根据状态获取对应的动画图标资源
     *
     * @param status ToastStatus 状态
     * @return 图标资源 ID，无图标时为 0
     */
    public static int getIconRes(ToastStatus status){
        // ERROR and DEFAULT keep 0, meaning no icon, so callers must treat 0 as no drawable.
        int id = 0;
        // A null status throws NullPointerException here.
        switch (status){
            case SUCCESS:
                id = R.drawable.toast_sucess_anim_list;
                break;
            case FAIL:
                id = R.drawable.toast_fail_anim_list;
                break;
            case LOADING:
                id = R.drawable.loading_anim_list;
                break;
        }
        return id;
    }
}
