package com.dradenor.umeng;

/**
 * Supplies the alias, alias prefix and user type used when registering for push.
 */
public interface PushUserInfo {

    //设置别名前缀, 真实别名:  前缀_cuid
    String getAliasPrefix();

    //设置别名
    String getAlias();

    //用户类型
    int getUserType();
}
