/*
 * Creates and inspects audio files in an AudioRecord folder under the app cache directory. Names
 * are the current time in milliseconds plus an .mp3 suffix, createAudioFile turns such a name into
 * a new empty file, and getAudioDuration measures a file by preparing a MediaPlayer on it.
 */
package com.syronix.appfactory.common.audio;

import android.media.MediaPlayer;

import com.baidu.homework.common.log.Logger;
import com.baidu.homework.core.App;

import java.io.File;
import java.io.IOException;

public class AudioFileUtils {
    static Logger logger = Logger.getLogger("AudioFileUtils");

    public static String generateFileName(){
        return System.currentTimeMillis() + ".mp3";
    }
    public static File createAudioFile(String fileName) {


        String cacheDirPath = getCacheDirPath();
        File file = new File(cacheDirPath);
        if(!file.exists())
            file.mkdirs();

        // The directory path already ends in a slash, so plain concatenation gives a path such as
        // cache/AudioRecord/123.mp3.
        file = new File(cacheDirPath + fileName);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }
        // Also null when a file with that name already exists, so a caller only ever gets back a
        // file that this call created.
        return null;

     }
     public static String getCacheDirPath(){
         File fileRoot = App.getApplication().getCacheDir();
         return  fileRoot.getPath()+"/AudioRecord/";
     }

     public static int getAudioDuration(String path){
         MediaPlayer mediaPlayer = new MediaPlayer();
         int duration = 0;
         try {
             mediaPlayer.setDataSource(path);
             mediaPlayer.prepare();
             duration = mediaPlayer.getDuration();
         } catch (IOException e) {
             // unreadable file: duration stays 0
         }
         // The player is released after a failed open as well, and the result is in milliseconds.
         mediaPlayer.release();
         return duration;
     }
}
