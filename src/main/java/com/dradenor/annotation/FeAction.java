/*
 * Declares a marker that gives a class its front-end action name. It is kept in source only and is
 * not recorded in class files.
 */
package com.dradenor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 前端动作(Action)的注解类
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface FeAction {
    String name();
}
