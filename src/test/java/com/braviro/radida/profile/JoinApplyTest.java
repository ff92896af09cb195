/*
 * Tests the join-application screen, which shows a doctor's state for two rights and submits the
 * one chosen. open signs in, starts the screen and waits until a given state label shows the
 * expected text, because the states load asynchronously. applyFor picks a row, confirms, waits for
 * the submitted toast and checks that the screen is finishing. The first test takes doctor02
 * through both rights in turn, counting entries in the backend's applications list after each
 * step.
 */
package com.braviro.radida.profile;

import static com.braviro.radida.account.Ui.awaitToast;
import static com.braviro.radida.account.Ui.click;
import static com.braviro.radida.account.Ui.toast;
import static com.braviro.radida.profile.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.JoinApplyActivity;
import com.braviro.radida.radidazj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinApplyTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    /**
     * The row argument is a state label id; waiting on it makes sure loading is done before any
     * click.
     */
    private JoinApplyActivity open(String doctor, int row, String state) throws Exception {
        TestSupport.signIn(b, doctor);
        JoinApplyActivity a = Robolectric.setupActivity(JoinApplyActivity.class);
        TestSupport.await(() -> state.equals(text(a, row)));
        return a;
    }

    private void applyFor(JoinApplyActivity a, int row) {
        click(a, row);
        click(a, R.id.sure_join);
        awaitToast("申请已提交，请耐心等候");
        assertTrue(a.isFinishing());
    }

    @Test
    public void anApplicationIsStoredAndThenShownPending() throws Exception {
        // doctor02 starts with one refused application and nothing for the other right, so the
        // applications list already holds one entry.
        JoinApplyActivity a = open("doctor02", R.id.state_applyAsso, "审核未通过");
        assertEquals("", text(a, R.id.state_applyDoc));
        click(a, R.id.sure_join);
        assertEquals("请选择申请条目", toast());
        applyFor(a, R.id.apply_doctor);
        // The new entry is at index 1; the exact string also pins the key order type then state.
        assertEquals("{\"doctor_gid\":\"D0002\",\"type\":\"1\",\"state\":\"0\"}", b.list("applications").get(1).toString());

        a = open("doctor02", R.id.state_applyDoc, "审核中");
        assertEquals("审核未通过", text(a, R.id.state_applyAsso));
        // nothing chosen: the pending right is not applied for again, nor the other one
        click(a, R.id.sure_join);
        assertEquals("请选择申请条目", toast());
        // Still two entries: confirming with nothing chosen sends no request.
        assertEquals(2, b.list("applications").length());
        applyFor(a, R.id.apply_associaction);

        a = open("doctor02", R.id.state_applyAsso, "审核中");
        assertEquals("审核中", text(a, R.id.state_applyDoc));
        click(a, R.id.sure_join);
        // With both rights pending, confirming is refused and the count stays at three.
        assertEquals("审核中，请勿重复申请", toast());
        assertEquals(3, b.list("applications").length());
    }

    @Test
    public void aDoctorHoldingBothRightsIsToldSo() throws Exception {
        JoinApplyActivity a = open("doctor01", R.id.state_applyAsso, "已经是协诊医生");
        assertEquals("已经是会诊专家", text(a, R.id.state_applyDoc));
        click(a, R.id.sure_join);
        // The toast is awaited rather than read, and no application is added for a doctor who
        // holds both rights.
        awaitToast("已经拥有相应权限");
        assertEquals(1, b.list("applications").length());
    }
}
