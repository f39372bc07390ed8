/*
 * Runs one recording at a time. It checks the record-audio permission, prepares and starts the
 * shared AudioRecorder, and after a successful start creates a timestamped file and an
 * AudioFileWriter that every captured frame is fed to. Frames also go to an optional outside
 * callback. The ready flag blocks further starts from file creation until the writer calls
 * onReset, and that reset is then passed on to the registered listener.
 */
package com.syronix.appfactory.common.audio;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.dradenor.permission.PermissionHelper;

import java.io.File;

public class AudioRecordManager implements RecordStateListener{

    static AudioRecordManager instance ;

    AudioRecorder recorder;
    AudioFrameCallback audioCallback;
    private AudioFileWriter fileWriter;
    private boolean ready ;
    private String fileName;
    private RecordStateListener stateListener;

    final String[] permissions = { Manifest.permission.RECORD_AUDIO };
    private int permissionResult;

    private AudioRecordManager(){
        ready = true;
        recorder = AudioRecorder.getInstance();
    }
    public static AudioRecordManager getInstance(){
        if(instance == null){
            instance = new AudioRecordManager();
        }
        return instance;
    }

    // returns 1 when the record permission is missing, otherwise the result of doRecord()
    public int startRecording(Context context) {
        // Below Android M there is no runtime permission check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionResult = doRecord();
            return permissionResult;
        } else {
            if (PermissionHelper.hasPermissionsViaHelper(context,permissions)) {
                permissionResult = doRecord();
            } else {
                permissionResult = 1;
            }
            return permissionResult;
        }
    }

    private int doRecord(){
        if(!ready){
            // 5 means the previous recording's writer has not yet reported onReset.
            return 5;
        }
        recorder.prepare();
        // startRecord returns 0 when started, 2 if not prepared, 3 if already started, and 4 if
        // stopped. Frames arrive on the recorder's own read thread.
        int startCode = recorder.startRecord(new AudioFrameCallback() {
            @Override
            public void onFrame(short[] data, int offset, int length,int readSize) {
                if(data != null && fileWriter != null){
                    // readSize, not the buffer length, bounds how many samples are written.
                    fileWriter.writeData(data,readSize);
                }
                if(audioCallback != null)
                    audioCallback.onFrame(data,offset,length,readSize);
            }
        });
       if(startCode == 0){
           createFileAndStart();
       }
        return startCode;
    }

    private void closeWriter(){
        if(fileWriter!= null)
            fileWriter.stopWriting();
    }

    private void createFileAndStart(){

        fileName = AudioFileUtils.generateFileName();
        try {

            File file = AudioFileUtils.createAudioFile(fileName);
            fileWriter = new AudioFileWriter(file);
            fileWriter.setRecordStateListener(this);
            fileWriter.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is set even if creating the writer threw, so startRecording keeps returning 5 until
        // onReset arrives.
        ready = false;
    }

    public int stopRecording(){
        // Returns 1 when the recorder was never started. The writer is told to stop in either
        // case.
        int ret = recorder.stopRecord();
        closeWriter();
        return ret;
    }

     public void setAudioCallback(AudioFrameCallback callback){
        this.audioCallback = callback;
     }

    public String getFilePath(){
         return AudioFileUtils.getCacheDirPath() + fileName;
    }

    public void setStateListener(RecordStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onReset() {
        ready = true;
        if(stateListener != null){
            stateListener.onReset();
        }
    }
}
