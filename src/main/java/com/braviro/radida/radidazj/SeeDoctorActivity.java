/*
 * Only shows the activity_see_doctor layout, with no further behaviour in this class.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;

public class SeeDoctorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_doctor);
	}

}
