/*
 * Maps an interface class to an implementation class and creates one implementation per interface
 * on demand. register and get both lock on the class, so the two maps change together.
 */
package com.baidu.homework.common.services;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口到实现类的登记；实现在第一次 get 时创建（无参构造），之后复用
 */
public class ServiceLocator {
    private static final Map<Class<?>, Class<?>> bindings = new HashMap<>();
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static synchronized <T> void register(Class<T> api, Class<? extends T> impl) {
        bindings.put(api, impl);
        // Dropping the cached instance makes the next get build the newly bound class.
        instances.remove(api);
    }

    /**
     * 没有登记的接口返回 null
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> api) {
        Object instance = instances.get(api);
        if (instance == null && bindings.containsKey(api)) {
            try {
                instance = bindings.get(api).newInstance();
                instances.put(api, instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) instance;
    }
}
