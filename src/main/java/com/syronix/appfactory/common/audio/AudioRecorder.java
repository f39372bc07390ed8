package com.syronix.appfactory.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.baidu.homework.common.log.Logger;

/**
 * Single shared recorder: prepare sets READY, startRecord sets START, stopRecord sets STOP,
 * and release returns to NO_READY.
 */
public class AudioRecorder {
    static Logger logger = Logger.getLogger("AudioRecorder");
    private static AudioRecorder instance;
    private AudioRecord audioRecord;
    private int bufferSize = 0;
    private AudioConfig audioConfig;
    private volatile RecordStatus status = RecordStatus.STATUS_NO_READY;

    private AudioRecorder(){

    }
    public static AudioRecorder getInstance(){
        if(instance == null){
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void prepare(){
        // Does nothing unless NO_READY, so repeated prepare calls keep the existing AudioRecord.
        if(status != RecordStatus.STATUS_NO_READY){
            return;
        }
        audioConfig = AudioConfig.getInstance();

        // Platform minimum buffer size for this sample rate; it also sizes the sample array in
        // readLoop.
        bufferSize = AudioRecord.getMinBufferSize(audioConfig.getSampleRate(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);


        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.getSampleRate(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        status = RecordStatus.STATUS_READY;
    }

    /**
     * Returns 0 when started, 2 if not prepared, 3 if already started, 4 if stopped.
     */
    public int startRecord(final AudioFrameCallback callback){
        if(status == RecordStatus.STATUS_NO_READY){
            logger.debug("start===START_STUTAS_NOREADY===");
            return 2;
        }
        if(status == RecordStatus.STATUS_START){
            logger.debug("start===START_STUTAS_STARTING===");
            return 3;
        }
        if(status == RecordStatus.STATUS_STOP){
            logger.debug("start===START_STUTAS_STopTING===");
            return 4;
        }

        logger.debug("===startRecord==="+audioRecord.getState());
        // START is set before the read thread runs, so a stop right after this returns stops it.
        audioRecord.startRecording();
        status = RecordStatus.STATUS_START;
        // The read thread keeps this recorder, since a stop releases and clears the field.
        final AudioRecord record = audioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(record, callback);
            }
        }).start();



        return 0;
    }

    /**
     * Returns 1 if never started; otherwise the recorder is released and prepare must run again
     * before the next start.
     */
    public int stopRecord(){
        logger.debug("===stopRecord===");
        if(status == RecordStatus.STATUS_NO_READY || status == RecordStatus.STATUS_READY){
            logger.debug("Stop===STATUS_NO_READY=||=STATUS_READY");
            return 1;
        }
        audioRecord.stop();
        // Setting STOP ends the while loop in readLoop.
        status = RecordStatus.STATUS_STOP;
        release();

        return 0;
    }

    public void release(){
        logger.debug("===release===");
        if(audioRecord != null){
            audioRecord.release();
            audioRecord = null;
        }
        status = RecordStatus.STATUS_NO_READY;
    }

    private void readLoop(final AudioRecord record, final AudioFrameCallback callback) {
        short[] buffer = new short[bufferSize];
        int readSize = 0;
        // A recorder that a stop released, and a start replaced, ends its loop and hands on no
        // frame, so it writes nothing into the next recording.
        while (status == RecordStatus.STATUS_START && record == audioRecord) {
            readSize = record.read(buffer, 0, bufferSize);
            logger.info("readsize:"+readSize);
            // Error codes and empty reads skip the callback and the loop reads again.
            if(readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE || readSize == 0 || readSize == -1){
                continue;
            }
            if(callback != null && record == audioRecord){
                try {
                    // length is the whole buffer; only the first readSize samples are new.
                    callback.onFrame(buffer,0,buffer.length,readSize);
                }catch (Exception e){
                    // Callback exceptions are logged so one bad frame does not end the read
                    // thread.
                    logger.info(e.getMessage());
                }
            }

        }
    }
}
