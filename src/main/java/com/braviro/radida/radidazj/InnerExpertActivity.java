/*
 * Shows the activity_inner_expert layout and adds nothing beyond what BaseActivity provides.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;

public class InnerExpertActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inner_expert);
    }
}
