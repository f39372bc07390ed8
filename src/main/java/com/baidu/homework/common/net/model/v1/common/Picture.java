package com.baidu.homework.common.net.model.v1.common;

import java.io.Serializable;

/**
 * A picture as the app hands it on: id on the server, size and address.
 */
public class Picture implements Serializable {
    public String pid = "";
    public int width;
    public int height;
    public String url = "";

    public Picture() {
    }
}
