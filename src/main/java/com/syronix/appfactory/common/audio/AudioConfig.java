/*
 * Holds one shared set of recording settings, created on the first getInstance call and reused
 * after that. configure takes all five values at once and treats 0 as "leave unchanged", so a
 * caller can change only the sample rate by passing 0 for the other four.
 */
package com.syronix.appfactory.common.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioConfig {
    private static AudioConfig instance;

    private int sampleRate = 8000;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int bitRate = 48000;
    private int audioSource = MediaRecorder.AudioSource.DEFAULT;
    private int channelCount = 1;

    public static AudioConfig getInstance(){
        if(instance == null){
            instance = new AudioConfig();
        }
        return instance;
    }


    /**
     * A zero argument keeps the current value, so no setting can be set to 0 through this method.
     */
    public void configure(int sampleRate,int audioFormat,int bitRate, int audioSource,int channelCount){
        if(sampleRate != 0)
            this.sampleRate = sampleRate;
        if(audioFormat != 0)
            this.audioFormat = audioFormat;
        if(bitRate != 0)
            this.bitRate = bitRate;
        if(audioSource != 0)
            this.audioSource = audioSource;
        if(channelCount != 0)
            this.channelCount = channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getAudioSource() {
        return audioSource;
    }
}
