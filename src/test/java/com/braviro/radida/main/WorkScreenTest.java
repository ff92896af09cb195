package com.braviro.radida.main;

import static com.braviro.radida.account.Ui.started;
import static com.braviro.radida.account.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.braviro.radida.TestSupport;
import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.common.CoverFlowView;
import com.braviro.radida.fragment.Fragment_Work;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.InnerExpertActivity;
import com.braviro.radida.radidazj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fragment_Work is a screen of another version: nothing in the app hosts it, so a plain activity does here. */
@RunWith(RobolectricTestRunner.class)
public class WorkScreenTest {

    @Test
    public void theEntriesOpenTheirScreensOrAskForTheRight() throws Exception {
        TestSupport.signIn(TestSupport.backEnd(), "doctor02");
        AppCtx.userInfo = new UserInfo("李医生", "第一人民医院", "100002", "主治医师", "");
        AppCtx.associationPermission = "0";
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Work()).commitNow();
        ViewGroup row = (ViewGroup) ((CoverFlowView) a.findViewById(R.id.gallery_work)).getChildAt(0);
        assertEquals(5, row.getChildCount());

        row.getChildAt(2).performClick();
        started(a, InnerExpertActivity.class);

        row.getChildAt(0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("您还没有协诊权限，请先申请合作权限", toast());
    }
}
