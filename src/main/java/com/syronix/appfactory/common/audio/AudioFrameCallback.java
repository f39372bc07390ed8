/*
 * Receives each block of 16-bit samples; readSize counts the valid ones.
 */
package com.syronix.appfactory.common.audio;

public interface AudioFrameCallback {
    void onFrame(short[] data, int offset, int length,int readSize);
}
