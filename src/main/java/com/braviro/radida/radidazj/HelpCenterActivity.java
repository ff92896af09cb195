/*
 * Shows a static help screen whose only action is the back button, which finishes this activity.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.view.View;

/**
 * 帮助中心：静态说明页
 */
public class HelpCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
    }

    /**
     * Clicks on any other view id are ignored.
     */
    public void clickButton(View view) {
        if (view.getId() == R.id.back_helpCenter) {
            finish();
        }
    }
}
