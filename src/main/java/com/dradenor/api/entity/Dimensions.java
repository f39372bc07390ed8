/*
 * Mutable pair of integer width and height, both starting at zero.
 */
package com.dradenor.api.entity;

public class Dimensions {
    public int width = 0;
    public int height = 0;
}
