/*
 * Screen that only shows the association layout, with no logic beyond the base activity setup.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;

public class AssociationActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_association);
	}

}
