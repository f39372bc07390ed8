/*
 * Walks from an object's runtime class up through each superclass and returns the first declared
 * no-argument method with the given name.
 */
package com.syronix.common.web.util;

import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * 沿继承链查找无参方法（包括 protected / private），找不到返回 null
     */
    public static Method findMethod(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod sees only this class's own methods, so the nearest declaration
                // wins and an override shadows its parent's.
                return c.getDeclaredMethod(name);
            } catch (NoSuchMethodException e) {
                // 继续查父类
            }
        }
        return null;
    }
}
