/*
 * Wraps one text value, set by the constructor and still mutable afterwards.
 */
package com.dradenor.api.entity;

public class Title {
    public String text;

    public Title(String text) {
        this.text = text;
    }
}
