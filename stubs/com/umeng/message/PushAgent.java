// Stand-in for the Umeng push SDK's PushAgent, which cannot be had (nor its service): register
// makes up a device token, kept for the device like the service's, and hands it back; aliases are
// kept per type. No service sends messages here: deliver hands the app a message (its JSON, see
// UMessage) as the service would, once the device is registered, from a test or a run.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private String deviceToken;
    /** The alias set for each alias type. */
    public final Map<String, String> aliases = new HashMap<>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString("device_token", token).apply();
        }
        deviceToken = token;
        callback.onSuccess(token);
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        if (deviceToken == null) {
            callback.onMessage(false, "device not registered");
            return;
        }
        aliases.put(type, alias);
        callback.onMessage(true, "");
    }

    /**
     * A message from the service: goes to the message handler, or nowhere before registration.
     */
    public boolean deliver(String message) throws JSONException {
        if (deviceToken == null || messageHandler == null) {
            return false;
        }
        messageHandler.handleMessage(context, new UMessage(new JSONObject(message)));
        return true;
    }
}
