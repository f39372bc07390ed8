/*
 * Debug-screen preference store under the name "sp_debug", holding every switch and URL value that
 * DebugActivity reads and writes.
 */
package com.syronix.appfactory.debug;

import android.content.Context;

import com.syronix.appfactory.common.helper.PreferenceStore;

public class DebugPreferences extends PreferenceStore {

    public DebugPreferences(Context context) {
        super(context, "sp_debug");
    }
}
