/** Stand-in for the device-identifier library's entry point (outside code, not served by any registry): answers with an OAID made once per device and kept in SharedPreferences. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("mdid_standin", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).commit();
        }
        if (logOn) {
            Log.d("MdidSdk", "InitSdk oaid=" + oaid);
        }
        // Only the listener's one method is called: callers answer every call on it as this one.
        listener.OnSupport(true, new IdSupplier(oaid));
        return 0;
    }
}
