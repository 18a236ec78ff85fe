/*
 * Relay Activity that starts the app's own launcher Activity with a copy of the extras it
 * received, then closes itself.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 中转页：把收到的参数（如 CM_TYPE、OpenAppInfo）交给应用的启动页后关闭自己
 */
public class BaseAgentAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent != null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                launchIntent.putExtras(getIntent().getExtras());
            }
            startActivity(launchIntent);
        }
        // finish runs even when the package has no launch intent, so this screen never stays open.
        finish();
    }
}
