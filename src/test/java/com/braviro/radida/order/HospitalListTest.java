/*
 * Tests HospitalListActivity, which lists the signed-in doctor's bound hospitals, two of them for
 * doctor01. Tapping a name toggles its detail line, and the select area finishes with result 0 and
 * "gid" and "name" extras. The add button's dialog binds a hospital by its code. The back key and
 * the back button finish with result 1. setUp opens the list and waits for both rows before every
 * test.
 */
package com.braviro.radida.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.HospitalListActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HospitalListTest {
    private BackEnd b;
    private HospitalListActivity a;
    private LinearLayout rows;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
        a = Robolectric.setupActivity(HospitalListActivity.class);
        rows = a.findViewById(R.id.layout_container);
        // The hospitals load asynchronously; each test starts only once both rows are in place.
        TestSupport.await(() -> rows.getChildCount() == 2);
    }

    @Test
    public void listsBoundHospitalsAndReturnsThePick() {
        View row = rows.getChildAt(1);
        assertEquals("中心医院", ((TextView) row.findViewById(R.id.hospital_name)).getText().toString());
        TextView detail = row.findViewById(R.id.hospital_detail);
        // The first tap shows the detail line and a second tap hides it again.
        row.findViewById(R.id.hospital_name).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("区域影像中心", detail.getText().toString());
        row.findViewById(R.id.hospital_name).performClick();
        assertEquals(View.GONE, detail.getVisibility());

        row.findViewById(R.id.layout_select).performClick();
        assertTrue(a.isFinishing());
        // A pick returns 0, a back press returns 1; OrderCheckActivity receives these codes.
        assertEquals(0, shadowOf(a).getResultCode());
        assertEquals("H002", shadowOf(a).getResultIntent().getStringExtra("gid"));
        assertEquals("中心医院", shadowOf(a).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void bindsAHospitalByItsCodeAndRefusesAnUnknownCode() throws Exception {
        a.findViewById(R.id.addHospital).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView code = dialog.findViewById(R.id.hospitalNum);
        // An unknown code shows a not-found toast and leaves the dialog open for another try.
        code.setText("9999");
        dialog.findViewById(R.id.save_addHospital).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未查到相关医院数据，请检查医院编号是否正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Code 1003 binds 妇幼保健院: it is added as the third row and the dialog closes.
        code.setText("1003");
        dialog.findViewById(R.id.save_addHospital).performClick();
        TestSupport.await(() -> rows.getChildCount() == 3);
        assertFalse(dialog.isShowing());
        assertEquals("妇幼保健院", ((TextView) rows.getChildAt(2).findViewById(R.id.hospital_name)).getText().toString());
        // The new bind lands at index 3, after three existing binds, and records doctor01's D0001
        // against H003.
        JSONObject bind = b.list("hospital_binds").getJSONObject(3);
        assertEquals("D0001", bind.getString("user_gid"));
        assertEquals("H003", bind.getString("ins_gid"));
    }

    @Test
    public void backKeyAndBackButtonLeaveWithResultOne() {
        // Both key down and key up are sent, as in a real press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());

        // A fresh activity is needed because the first one has already finished.
        HospitalListActivity other = Robolectric.setupActivity(HospitalListActivity.class);
        other.findViewById(R.id.back_hospitalList).performClick();
        assertTrue(other.isFinishing());
        assertEquals(1, shadowOf(other).getResultCode());
    }
}
