/*
 * Mutable label-and-count pair that starts as an empty label and zero.
 */
package com.dradenor.api.entity;

public class Badge {
    public String label = "";
    public int    count = 0;
}
