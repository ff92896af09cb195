package com.braviro.radida.association;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.AssociationBean;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.AssociationActivity;
import com.braviro.radida.radidazj.AssociationFinishToActivity;
import com.braviro.radida.radidazj.AssociationInfoActivity;
import com.braviro.radida.radidazj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the association tab's pending and finished lists. */
@RunWith(RobolectricTestRunner.class)
public class AssociationListTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    private ActivityController<AssociationActivity> open(String doctor) throws Exception {
        TestSupport.signIn(b, doctor);
        return Robolectric.buildActivity(AssociationActivity.class).setup();
    }

    private static String code(ListView list, int row) {
        return ((AssociationBean) list.getAdapter().getItem(row)).getRequest_code();
    }

    @Test
    public void pendingListPagesReloadsOnResumeWithoutRepeatsAndOpensTheCase() throws Exception {
        ActivityController<AssociationActivity> c = open("doctor01");
        AssociationActivity a = c.get();
        ListView list = a.findViewById(R.id.listView_association_pending);
        AbPullToRefreshView refresh = a.findViewById(R.id.abPullToRefreshView_association_pending);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.empty_association_pending).getVisibility());

        TestSupport.pull(refresh, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 12);
        // back from a case: the current page (2) is asked for again and replaces its own rows
        b.find("association_cases", "request_code", "A0012").put("contact_real_name", "改名");
        c.pause().resume();
        TestSupport.await(() -> "改名".equals(((AssociationBean) list.getAdapter().getItem(11)).getName()));
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("A0011", code(list, 10));

        TestSupport.pull(refresh, 100);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AssociationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A0002", next.getStringExtra("request_code"));
    }

    @Test
    public void finishedTabListsFinishedCasesAndOpensTheFinishedCase() throws Exception {
        AssociationActivity a = open("doctor01").get();
        ImageView finishTab = a.findViewById(R.id.finish_association);
        finishTab.performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager_association)).getCurrentItem());
        assertEquals(R.mipmap.finish_press, shadowOf(finishTab.getDrawable()).getCreatedFromResId());
        ListView list = a.findViewById(R.id.listView_association_finish);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AssociationFinishToActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A0101", next.getStringExtra("request_code"));
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAnErrorAnswerLeavesTheList() throws Exception {
        AssociationActivity a = open("doctor02").get();
        ListView list = a.findViewById(R.id.listView_association_pending);
        TestSupport.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_association_pending).getVisibility());

        TestSupport.signIn(b, "doctor01");
        TestSupport.pull((AbPullToRefreshView) a.findViewById(R.id.abPullToRefreshView_association_pending), 100);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        AppCtx.gid = "D9999";
        TestSupport.pull((AbPullToRefreshView) a.findViewById(R.id.abPullToRefreshView_association_pending), 100);
        TestSupport.settle();
        assertEquals(10, list.getAdapter().getCount());
    }
}
