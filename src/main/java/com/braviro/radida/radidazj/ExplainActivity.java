/*
 * Shows a static explanation screen; its only action is the back button, which closes the
 * activity.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.view.View;

/**
 * 功能说明：静态说明页
 */
public class ExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
    }

    /**
     * Any view other than the back button falls through and does nothing.
     */
    public void clickButton(View view) {
        if (view.getId() == R.id.back_explain) {
            finish();
        }
    }
}
