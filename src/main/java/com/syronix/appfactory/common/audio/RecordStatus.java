/*
 * AudioRecorder sets every one of these states except STATUS_PAUSE.
 */
package com.syronix.appfactory.common.audio;

public enum RecordStatus {
    STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_STOP, STATUS_PAUSE
}
