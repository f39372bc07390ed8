package com.syronix.kid.media;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.offline.CacheKeyUtils;
import com.syronix.offline.OfflineCache;
import com.syronix.appfactory.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MediaPlayerManager instance;
    /**
     * Holds players for http/https urls, keyed by the exact string passed to play; an entry is
     * added right after prepareAsync, before playback has started.
     */
    private Map<String, MediaPlayer> netPlayers = new HashMap<>(); // 网络音频
    /**
     * Holds players for raw resource names, keyed by the full string passed to play, extension
     * included.
     */
    private Map<String, MediaPlayer> rawPlayers = new HashMap<>(); // 本地音频
    /**
     * Holds true for urls paused through pausePlayer; resume and every release path remove the
     * entry.
     */
    private Map<String, Boolean> pausedStates = new HashMap<>(); // 暂停状态

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance(){
        if(instance==null){
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /**
     * 播放音频
     */
    public void play(final Activity context, final String url,boolean loop, final HybridWebView.ReturnCallback jsCallBack){
        // A null or empty url does nothing and sends no callback, so the page gets no response.
        if(TextUtils.isEmpty(url)){
            return;
        }
        //暂停恢复播放
        if (isPaused(url)){
            // Resumes the existing player and reports 200 without creating a new one; loop is not
            // applied on this path.
            resume(getPlayer(url), url, jsCallBack);
            return;
        }
        if(url.startsWith("http://") || url.startsWith("https://")){//网络
            playNet(url, loop, jsCallBack);
        }else{//本地
            playRaw(context, url, loop, jsCallBack);
        }
    }

    /**
     * 暂停音频
     */
    public void pause(String url){
        if(TextUtils.isEmpty(url)){//暂停所有
            // An empty url pauses every playing player in both maps; players that are not playing
            // get no paused flag, so a later play call restarts them instead of resuming.
            MediaPlayer player;
            if(netPlayers!=null && netPlayers.size()>0){
                for(Map.Entry<String, MediaPlayer> entry : netPlayers.entrySet()){
                    player = entry.getValue();
                    pausePlayer(player, entry.getKey());
                }
            }
            if(rawPlayers!=null && rawPlayers.size()>0){
                for(Map.Entry<String, MediaPlayer> entry : rawPlayers.entrySet()){
                    player = entry.getValue();
                    pausePlayer(player, entry.getKey());
                }
            }
        }else if(url.startsWith("http://") || url.startsWith("https://")){//暂停网络音频
            MediaPlayer player = getNetPlayer(url);
            // A url with no player gives null here, which pausePlayer ignores.
            pausePlayer(player, url);
        }else{//暂停本地音频
            MediaPlayer player = getRawPlayer(url);
            pausePlayer(player, url);
        }
    }

    /**
     * 根据url获取播放器
     */
    private MediaPlayer getPlayer(String url){
        if(netPlayers!=null && netPlayers.containsKey(url)){//网络音频
            return netPlayers.get(url);
        }else if(rawPlayers!=null && rawPlayers.containsKey(url)){//本地音频
            return rawPlayers.get(url);
        }
        return null;
    }

    /**
     * 判断播放器是否是暂停状态
     */
    private boolean isPaused(String url){
        // Needs both a true flag and a player still registered, so a flag left behind for a
        // removed player does not cause a resume.
        if(pausedStates!=null && pausedStates.containsKey(url) && pausedStates.get(url)){
            if((netPlayers!=null && netPlayers.containsKey(url)) || (rawPlayers!=null && rawPlayers.containsKey(url))){
                return true;
            }
        }
        return false;
    }


    /**
     * 恢复播放
     */
    private void resume(MediaPlayer player, String url, HybridWebView.ReturnCallback jsCallBack){

        // A null player skips start but still reports 200 and clears the paused flag.
        if (player != null) {
            player.start();
        }
        sendSuccess(url, jsCallBack);
        pausedStates.remove(url);
    }

    /**
     * 暂停播放
     */
    private void pausePlayer(MediaPlayer player, String url){
        // Only a player that is playing is paused and flagged; a player that is still preparing or
        // already stopped is left unchanged.
        if(player!=null && player.isPlaying()){
            player.pause();
            pausedStates.put(url, true);
        }
    }

    /**
     * 网络音频
     */
    private void playNet(final String url,boolean loop, final HybridWebView.ReturnCallback jsCallBack){
        MediaPlayer mediaPlayer = null;
        try{
            // 释放旧的实例
            if (netPlayers != null && netPlayers.containsKey(url)) {
                // Replaying a url that is not paused releases its previous player first, so each
                // url keeps at most one network player.
                mediaPlayer = netPlayers.get(url);
                if (mediaPlayer != null) {
                    releasePlayer(mediaPlayer);
                    netPlayers.remove(url);
                    if (pausedStates != null) {
                        pausedStates.remove(url);
                    }
                }
            }

            // The cache file name is derived from the url's cache key; when OfflineCache has that
            // file, its local path becomes the data source in place of the url.
            String fileName = CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(url));
            mediaPlayer = new MediaPlayer();

            // 开始播放时，先重置
            mediaPlayer.reset();
            if (OfflineCache.getInstance().hasCache(url, fileName, "utf-8")) {
                fileName = OfflineCache.getInstance().getCacheFilePath(url, fileName, "utf-8");
                Log.e("WebCacheManager", "startNetPlay: 有缓存：" + fileName);
                mediaPlayer.setDataSource(fileName);
            } else {
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.setLooping(loop);
            // Preparation is asynchronous: start and the 200 callback happen in onPrepared, so
            // play returns before any audio begins.
            mediaPlayer.prepareAsync();
            // The player is registered before it is prepared, so stop can find and release it
            // during preparation; pause skips it then because isPlaying is false.
            netPlayers.put(url, mediaPlayer);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    sendSuccess(url, jsCallBack);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the page gets 500, the player is released and its url
                    // entries are dropped; returning true marks the error as handled, so
                    // MediaPlayer does not also call onCompletion.
                    sendError(url, jsCallBack);
                    releasePlayer(mp);
                    if(netPlayers.containsKey(url)){
                        netPlayers.remove(url);
                    }
                    if (pausedStates != null) {
                        pausedStates.remove(url);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion reports 202 and frees the player; while looping is on,
                    // MediaPlayer does not call this listener.
                    sendAccepted(url, jsCallBack);
                    releasePlayer(mp);
                    if(netPlayers.containsKey(url)){
                        netPlayers.remove(url);
                    }
                    if (pausedStates != null) {
                        pausedStates.remove(url);
                    }

                }
            });
        } catch (IOException e) {
            // Reports 500 when setting up the data source throws; at that point the new player has
            // not yet been added to netPlayers.
            if (mediaPlayer != null) {
                releasePlayer(mediaPlayer);
            }
            e.printStackTrace();
            sendError(url, jsCallBack);
        }
    }

    /**
     * 本地音频
     */
    private void playRaw(Activity context, final String url,boolean loop, final HybridWebView.ReturnCallback jsCallBack){
        AssetFileDescriptor afd = null;
        MediaPlayer mediaPlayer = null;
        try{
            // Only the part before the first dot is matched against R.raw field names, so
            // "ding.mp3" looks up the resource ding while the map key stays "ding.mp3".
            String[] arr = url.split("\\.");
            boolean found = false;
            int id = 0;
            // Finds the resource id through reflection over R.raw; getInt reads a static int
            // field, so the object argument passed to it is ignored.
            Field[] fields = R.raw.class.getDeclaredFields();
            for(Field field : fields){
                if (field.getName().equals(arr[0])) {
                    found = true;
                    id = field.getInt(R.raw.class);
                    break;
                }
            }
            if (found) {
                // Same replacement rule as the network path: a replay that is not a resume
                // releases the old player for this url.
                if(rawPlayers!=null && rawPlayers.containsKey(url)){
                    mediaPlayer = rawPlayers.get(url);
                    if (mediaPlayer != null) {
                        releasePlayer(mediaPlayer);
                        rawPlayers.remove(url);
                        if (pausedStates != null) {
                            pausedStates.remove(url);
                        }
                    }
                }
                mediaPlayer = new MediaPlayer();
                // openRawResourceFd returns the resource's descriptor together with its offset and
                // length inside the package, which is why setDataSource takes all three values.
                afd = context.getResources().openRawResourceFd(id);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.setLooping(loop);
                // As with network audio, start and the 200 callback wait for onPrepared.
                mediaPlayer.prepareAsync();
                rawPlayers.put(url, mediaPlayer);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        sendSuccess(url, jsCallBack);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        sendError(url, jsCallBack);
                        releasePlayer(mp);
                        if(rawPlayers.containsKey(url)){
                            rawPlayers.remove(url);
                        }
                        if(pausedStates!=null){
                            pausedStates.remove(url);
                        }
                        return true;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion and error handling match the network path but remove the
                        // entry from rawPlayers.
                        sendAccepted(url, jsCallBack);
                        releasePlayer(mp);
                        if(rawPlayers.containsKey(url)){
                            rawPlayers.remove(url);
                        }
                        if (pausedStates != null) {
                            pausedStates.remove(url);
                        }
                    }
                });
                // MediaPlayer no longer needs the descriptor once setDataSource returns, so it can
                // be closed here.
                afd.close();
            }else{
                // An unknown resource name reports 500 without creating a player.
                sendError(url, jsCallBack);
            }
        }catch (IllegalAccessException e) {
            // IllegalAccessException can only come from reading the R.raw field, before any new
            // player exists.
            e.printStackTrace();
            if (mediaPlayer != null) {
                releasePlayer(mediaPlayer);
            }
            sendError(url, jsCallBack);
        } catch (IOException e) {
            if (mediaPlayer != null) {
                releasePlayer(mediaPlayer);
            }
            e.printStackTrace();
            sendError(url, jsCallBack);
        }
    }

    /**
     * Stops the player only if it is playing, then releases it; a released MediaPlayer cannot be
     * used again, so every caller also drops it from its map.
     */
    private void releasePlayer(MediaPlayer mp){
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
    }

    /**
     * Sends {code:200, data:{url}} to the page; with a null callback nothing is sent.
     */
    private void sendSuccess(String url, HybridWebView.ReturnCallback jsCallBack){
        //调用js
        if(jsCallBack!=null){
            try{
                JSONObject json = new JSONObject();
                json.put("code", 200);
                JSONObject dataJson = new JSONObject();
                dataJson.put("url", url);
                json.put("data", dataJson);
                jsCallBack.call(json);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same JSON shape with code 202 and is sent when playback completes.
     */
    private void sendAccepted(String url, HybridWebView.ReturnCallback jsCallBack){
        //调用js
        if(jsCallBack!=null){
            try{
                JSONObject json = new JSONObject();
                json.put("code", 202);
                JSONObject dataJson = new JSONObject();
                dataJson.put("url", url);
                json.put("data", dataJson);
                jsCallBack.call(json);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void sendForbidden(String url, HybridWebView.ReturnCallback jsCallBack){
        //调用js
        if(jsCallBack!=null){
            try{
                JSONObject json = new JSONObject();
                json.put("code", 403);
                JSONObject dataJson = new JSONObject();
                dataJson.put("url", url);
                json.put("data", dataJson);
                jsCallBack.call(json);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends code 500, used by every failure path: unknown resource, setup exception or playback
     * error.
     */
    private void sendError(String url, HybridWebView.ReturnCallback jsCallBack){
        //调用js
        if(jsCallBack!=null){
            try{
                JSONObject json = new JSONObject();
                json.put("code", 500);
                JSONObject dataJson = new JSONObject();
                dataJson.put("url", url);
                json.put("data", dataJson);
                jsCallBack.call(json);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop(String url, HybridWebView.ReturnCallback jsCallBack) {
        // The url must not be null, because startsWith is called on it; the map is chosen by the
        // same prefix rule as in play. Stopping sends no JSON message, and a url with no player
        // leaves every map unchanged.
        MediaPlayer player;
        if (url.startsWith("http://") || url.startsWith("https://")) {//网络音频
            player = getNetPlayer(url);
            boolean isReleased = releaseNet(url, player, jsCallBack);
            if (isReleased) {
                if (netPlayers.containsKey(url)) {
                    netPlayers.remove(url);
                }
                if(pausedStates!=null){
                    pausedStates.remove(url);
                }
            }
        } else {//本地音频
            player = getRawPlayer(url);
            boolean isReleased = releaseRaw(url, player, jsCallBack);
            if (isReleased) {
                if (rawPlayers.containsKey(url)) {
                    rawPlayers.remove(url);
                }
                if(pausedStates!=null){
                    pausedStates.remove(url);
                }
            }
        }
    }
    private MediaPlayer getRawPlayer(String url) {
        if(rawPlayers==null || rawPlayers.size()==0){
            return null;
        }
        return rawPlayers.get(url);
    }

    private MediaPlayer getNetPlayer(String url) {
        if(netPlayers==null || netPlayers.size()==0){
            return null;
        }
        return netPlayers.get(url);
    }

    /**
     * Releases every player in both maps, empties the maps and pausedStates, then sends one 403
     * message listing the urls; nothing is sent when no players exist.
     */
    public void stopAll(HybridWebView.ReturnCallback jsCallBack) {
        MediaPlayer player;
        StringBuilder urls = new StringBuilder();
        if(netPlayers!=null && netPlayers.size()>0){
            for(Map.Entry<String, MediaPlayer> entry : netPlayers.entrySet()){
                player = entry.getValue();
                releaseNet(entry.getKey(), player, jsCallBack);
                urls.append(entry.getKey()).append(",");
            }
            // The map is cleared after the loop because removing entries inside the entrySet
            // iteration would throw ConcurrentModificationException.
            netPlayers.clear();
            if(pausedStates!=null){
                pausedStates.clear();
            }
        }
        if(rawPlayers!=null && rawPlayers.size()>0){
            for(Map.Entry<String, MediaPlayer> entry : rawPlayers.entrySet()){
                player = entry.getValue();
                releaseRaw(entry.getKey(), player, jsCallBack);
                urls.append(entry.getKey()).append(",");
            }
            rawPlayers.clear();
            if (pausedStates != null) {
                pausedStates.clear();
            }
        }
        if(!TextUtils.isEmpty(urls.toString())){
            sendForbidden(urls.toString(), jsCallBack);
        }
    }

    /**
     * Returns false and does nothing for an empty url or a null player; stop removes map entries
     * only when this returns true.
     */
    private boolean releaseNet(String url, MediaPlayer mediaPlayer, HybridWebView.ReturnCallback jsCallBack) {
        if (TextUtils.isEmpty(url) || mediaPlayer == null) {
            return false;
        }
        releasePlayer(mediaPlayer);
        return true;
    }

    private boolean releaseRaw(String url, MediaPlayer mediaPlayer, HybridWebView.ReturnCallback jsCallBack) {
        if (TextUtils.isEmpty(url) || mediaPlayer == null) {
            return false;
        }
        releasePlayer(mediaPlayer);
        return true;
    }
}
