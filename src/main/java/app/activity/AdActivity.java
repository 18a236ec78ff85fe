/*
 * Activity that acts as an ActCallback: its two init callbacks do nothing, and finishAct closes
 * the activity.
 */
package app.activity;

import callback.ActCallback;

public class AdActivity extends com.common.common.act.v2.template.TemplateActivity
        implements ActCallback {

    public void initSuccess() {

    }

    public void initFail() {

    }

    @Override
    public void finishAct() {
        finish();
    }

}
