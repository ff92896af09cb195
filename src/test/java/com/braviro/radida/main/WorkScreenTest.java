/*
 * Exercises two fragments, each attached to a bare FragmentActivity by host. The work fragment's
 * five-entry row decides its taps by the rights in AppCtx, which MainActivity fills after sign-in.
 * workRow therefore clears those rights, signs in, opens the main screen, waits for the rights and
 * sets a user before adding the fragment. The checking-list tests page through finished
 * associations ten at a time with the pull-to-refresh view. They also drive a pause and resume and
 * a failing back end, to see the list restart at page one and retry a page that failed.
 */
package com.braviro.radida.main;

import static com.braviro.radida.account.Ui.started;
import static com.braviro.radida.account.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.AssociationBean;
import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.common.CoverFlowView;
import com.braviro.radida.fragment.Fragment_Association_Checking;
import com.braviro.radida.fragment.Fragment_Work;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.AssociationActivity;
import com.braviro.radida.radidazj.AssociationFinishToActivity;
import com.braviro.radida.radidazj.InnerExpertActivity;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Fragment_Work and Fragment_Association_Checking are screens of another version: nothing in the app hosts them, so a plain activity does here. */
@RunWith(RobolectricTestRunner.class)
public class WorkScreenTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow runs the transaction at once, so the fragment's views can be found through the
        // activity as soon as host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** signs in, lets the main screen learn the doctor's rights, then shows the work screen */
    private ViewGroup workRow(String doctor) throws Exception {
        // Clearing both rights makes the await below wait for this doctor's rights, not those left
        // by an earlier sign-in in the same test.
        AppCtx.associationPermission = "";
        AppCtx.seeDoctorPermission = "";
        TestSupport.signIn(b, doctor);
        Robolectric.setupActivity(MainActivity.class);
        TestSupport.await(() -> !AppCtx.associationPermission.isEmpty());
        AppCtx.userInfo = new UserInfo("医生", "第一人民医院", "100001", "主治医师", "");
        FragmentActivity a = host(new Fragment_Work());
        // The CoverFlowView's first child is the row holding the five entries.
        ViewGroup row = (ViewGroup) ((CoverFlowView) a.findViewById(R.id.gallery_work)).getChildAt(0);
        assertEquals(5, row.getChildCount());
        return row;
    }

    @Test
    public void theEntriesOpenTheirScreensByTheRightsTheMainScreenLearnt() throws Exception {
        ViewGroup row = workRow("doctor01");
        // doctor01 holds the rights: entry 0 opens AssociationActivity and entry 2 opens
        // InnerExpertActivity.
        row.getChildAt(0).performClick();
        started((FragmentActivity) row.getContext(), AssociationActivity.class);
        row.getChildAt(2).performClick();
        started((FragmentActivity) row.getContext(), InnerExpertActivity.class);

        // doctor02 lacks the association right, so entry 0 starts nothing and shows a toast asking
        // them to apply first.
        row = workRow("doctor02");
        row.getChildAt(0).performClick();
        assertNull(shadowOf((FragmentActivity) row.getContext()).getNextStartedActivity());
        assertEquals("您还没有协诊权限，请先申请合作权限", toast());
    }

    @Test
    public void theCheckingListShowsTheFinishedAssociationsAndOpensOne() throws Exception {
        TestSupport.signIn(b, "doctor01");
        FragmentActivity a = host(new Fragment_Association_Checking());
        ListView list = a.findViewById(R.id.listView_association_pending);
        // The list loads asynchronously; doctor01 starts with two finished associations.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("刘一", ((AssociationBean) list.getAdapter().getItem(0)).getName());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AssociationFinishToActivity.class.getName(), next.getComponent().getClassName());
        // The opened case is identified by its request_code extra.
        assertEquals("A0101", next.getStringExtra("request_code"));
    }

    @Test
    public void theCheckingListReloadsFromPageOneOnResumeAndEndsAFailedLoad() throws Exception {
        // Marks A0003 to A0012 finished; for example, i = 3 gives "A0003". With the two already
        // finished that makes 12 rows: a first page of ten, then two.
        for (int i = 3; i <= 12; i++) {
            b.find("association_cases", "request_code", String.format("A%04d", i)).put("state", "1");
        }
        TestSupport.signIn(b, "doctor01");
        // The controller is kept so that the activity can later be paused and resumed.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Association_Checking()).commitNow();
        ListView list = c.get().findViewById(R.id.listView_association_pending);
        AbPullToRefreshView pull = c.get().findViewById(R.id.abPullToRefreshView_association_pending);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        // Pulling the view up by 100 asks for the next page, taking 10 rows to 12.
        TestSupport.pull(pull, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 12);
        // back from a case, with one more finished meanwhile: page 1 again, no row twice
        b.find("association_cases", "request_code", "A0001").put("state", "1");
        // A resume reloads from page 1. The newly finished A0001 comes first and the count drops
        // back to ten, so the rows were replaced rather than appended.
        c.pause().resume();
        TestSupport.await(() -> "A0001".equals(((AssociationBean) list.getAdapter().getItem(0)).getRequest_code()));
        assertEquals(10, list.getAdapter().getCount());

        // a load that fails closes its footer, and the next pull asks for the same page
        JSONArray cases = b.list("association_cases");
        // Without this collection the fake server fails the request; the array is kept to be put
        // back.
        b.data.remove("association_cases");
        TestSupport.pull(pull, -100);
        TestSupport.await(() -> pull.getFooterView().getVisibility() == View.GONE);
        b.data.put("association_cases", cases);
        TestSupport.pull(pull, -100);
        // 13 finished cases now: page 2 is asked for again and adds the three beyond ten, so the
        // failed page was not skipped.
        TestSupport.await(() -> list.getAdapter().getCount() == 13);
    }
}
