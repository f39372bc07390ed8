/*
 * Notifications for a writer's start, each byte block, and stop.
 */
package com.syronix.appfactory.common.audio;

public interface AudioWriterCallback {
    void onStart();
    void onData(byte[] data);
    void onStop();

}
