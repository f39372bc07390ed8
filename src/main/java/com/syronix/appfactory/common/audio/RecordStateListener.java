/*
 * AudioRecordManager uses onReset to permit the next recording.
 */
package com.syronix.appfactory.common.audio;

public interface RecordStateListener {
    public void onReset();
}
