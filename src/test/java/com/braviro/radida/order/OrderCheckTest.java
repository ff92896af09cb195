/*
 * Tests OrderCheckActivity, the exam order form. The hospital comes back as a HospitalListActivity
 * result, and the exam type comes from a dialog of that hospital's types once they have loaded.
 * Date and sex come from list dialogs, and name, age and phone are typed before commit. pick taps
 * a field and a dialog item; pickType repeats the type tap until the loaded list holds the name;
 * chooseHospital feeds back a hospital result. One test follows the full path and checks the
 * stored order, the other each refusal.
 */
package com.braviro.radida.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.HospitalListActivity;
import com.braviro.radida.radidazj.OrderCheckActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderCheckTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pick(Activity a, int id, int item) {
        a.findViewById(id).performClick();
        // Clicks the item at the given position of the dialog that the tap just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** taps the type field until the chosen hospital's types have loaded, then picks the named one */
    private static void pickType(Activity a, String name) {
        // The types load only after a hospital is chosen, so early taps may show a toast or a
        // stale list. Resetting before each tap keeps index from reading an older dialog.
        TestSupport.await(() -> {
            ShadowAlertDialog.reset();
            a.findViewById(R.id.order_type).performClick();
            return index(name) >= 0;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index(name));
    }

    private static int index(String name) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // index gives -1 both when the tap opened no dialog and when the name is missing.
        for (int i = 0; d != null && i < d.getListView().getAdapter().getCount(); i++) {
            if (name.equals(d.getListView().getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** the hospital list's answer to a tap on the hospital field */
    private static void chooseHospital(Activity a, String gid, String name) {
        a.findViewById(R.id.order_hospital).performClick();
        // Answers the started list with result 0 and gid/name extras, as a real pick in
        // HospitalListActivity does.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0,
                new Intent().putExtra("gid", gid).putExtra("name", name));
    }

    @Test
    public void ordersAnExamOnceForADoubleTap() throws Exception {
        OrderCheckActivity a = Robolectric.setupActivity(OrderCheckActivity.class);
        a.findViewById(R.id.order_hospital).performClick();
        Intent toList = shadowOf(a).getNextStartedActivity();
        assertEquals(HospitalListActivity.class.getName(), toList.getComponent().getClassName());
        HospitalListActivity list = Robolectric.buildActivity(HospitalListActivity.class, toList).setup().get();
        LinearLayout rows = list.findViewById(R.id.layout_container);
        TestSupport.await(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.layout_select).performClick();
        // The list's real result code and intent are passed back to the form.
        shadowOf(a).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("第一人民医院", text(a, R.id.order_hospital));

        pickType(a, "MR");
        pick(a, R.id.order_date, 0);
        pick(a, R.id.order_patSex, 1);
        ((TextView) a.findViewById(R.id.order_patName)).setText("孙八");
        ((TextView) a.findViewById(R.id.order_patAge)).setText("41");
        ((TextView) a.findViewById(R.id.order_phone)).setText("13912345678");
        a.findViewById(R.id.commit_order).performClick();
        // Second tap on commit; 13 stored orders (12 before plus one) show it sent no second
        // order.
        a.findViewById(R.id.commit_order).performClick();
        TestSupport.await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Settling lets any late second request land before the orders are counted.
        TestSupport.settle();

        JSONArray orders = b.list("orders");
        assertEquals(13, orders.length());
        JSONObject order = orders.getJSONObject(12);
        assertEquals("D0001", order.getString("user_gid"));
        assertEquals("H001", order.getString("ins_gid"));
        // MR at H001 is stored as modality M02.
        assertEquals("M02", order.getString("modality_gid"));
        // Sex item 1 is stored as "F"; item 0 shows 男, as the other test checks.
        assertEquals("F", order.getString("pat_gender"));
        // study_time holds exactly the date shown in the form.
        assertEquals(text(a, R.id.order_date), order.getString("study_time"));
        assertEquals("13912345678", order.getString("pat_phone"));
    }

    @Test
    public void refusesTypeBeforeHospitalAndIncompleteOrBadForms() {
        OrderCheckActivity a = Robolectric.setupActivity(OrderCheckActivity.class);
        // A type tap with no hospital shows a toast and opens no dialog.
        a.findViewById(R.id.order_type).performClick();
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the gender picker does not wait for a hospital
        pick(a, R.id.order_patSex, 0);
        assertEquals("男", text(a, R.id.order_patSex));

        // Committing with fields still empty is refused with a toast.
        a.findViewById(R.id.commit_order).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());

        chooseHospital(a, "H001", "第一人民医院");
        pickType(a, "CT");
        assertEquals("CT", text(a, R.id.order_type));
        // another hospital's pick drops the type chosen for the first one
        chooseHospital(a, "H002", "中心医院");
        assertEquals("", text(a, R.id.order_type));
        pickType(a, "DR");
        assertEquals("DR", text(a, R.id.order_type));

        pick(a, R.id.order_date, 2);
        ((TextView) a.findViewById(R.id.order_patName)).setText("孙八");
        ((TextView) a.findViewById(R.id.order_patAge)).setText("41");
        ((TextView) a.findViewById(R.id.order_phone)).setText("12345");
        a.findViewById(R.id.commit_order).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // a hospital without exam types: the last hospital's types are no longer offered
        b.list("modalities").remove(3);
        chooseHospital(a, "H003", "妇幼保健院");
        TestSupport.settle();
        // With no types loaded for H003, the type tap shows the same toast as when no hospital is
        // chosen.
        a.findViewById(R.id.order_type).performClick();
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
        // Cancel finishes the form without submitting.
        a.findViewById(R.id.cancel_order).performClick();
        assertTrue(a.isFinishing());
    }
}
