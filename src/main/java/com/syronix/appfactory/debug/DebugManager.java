package com.syronix.appfactory.debug;

import android.content.Context;
import android.content.Intent;

import com.syronix.appfactory.base.BaseApplication;

/**
 * Opens DebugActivity when the device is shaken.
 */
public class DebugManager implements ShakeDetector.OnShakeListener{

    private static DebugManager instance;
    private Context context;
    private ShakeDetector shakeDetector;

    public static DebugManager getInstance() {
        if(instance == null) {
            instance = new DebugManager();
        }
        return instance;
    }

    /**
     * Shake detection starts only in debug builds.
     */
    public void startIfDebug(Context context) {
        if (BaseApplication.isDebug()) {
            start(context, null);
        }
    }

    /**
     * The detector is created once and reused; a later call registers it with the sensor again
     * (stop unregistered it) and swaps the listener and the context.
     * A null listener makes this manager open the debug screen itself.
     */
    public void start(Context context, ShakeDetector.OnShakeListener listener) {
        this.context = context;
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(context.getApplicationContext());
        } else {
            shakeDetector.registerListener();
        }
        if (listener == null) {
            listener = this;
        }
        shakeDetector.setListener(listener);
    }
    
    @Override
    public void onShake() {
        // Uses the context from the latest start call.
        context.startActivity(new Intent(context, DebugActivity.class));
    }

    public void stop() {
        shakeDetector.unregisterListener();
        // start sets it again
        context = null;
    }
    
    public void stopIfDebug() {
        if (BaseApplication.isDebug()) {
            stop();
        }
    }


}
