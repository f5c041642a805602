/** Stand-in for the aggregator host's activity callback (outside code, not served by any registry): empty methods a plug-in overrides. */
package com.zallazo.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
