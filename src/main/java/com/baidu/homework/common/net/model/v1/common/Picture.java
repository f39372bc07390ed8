package com.baidu.homework.common.net.model.v1.common;

import java.io.Serializable;

/**
 * An uploaded picture: its id on the server, size and address.
 */
public class Picture implements Serializable {
    public String pid;
    public int width;
    public int height;
    public String url;
}
