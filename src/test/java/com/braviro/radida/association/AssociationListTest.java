/*
 * Tests the association tab's two paged lists, pending and finished. Both read the back end's
 * association_cases and each has its own pull-to-refresh view. A pull of -100 asks for the next
 * page and +100 reloads page one. Pages hold ten rows, so doctor01's twelve pending cases show as
 * 10 rows and then 12. Resuming the activity reloads page one, a page that failed is requested
 * again by the next pull, and an error answer leaves the list unchanged. The tests create these
 * situations by changing a case's state, removing the whole table from b.data, or switching
 * AppCtx.gid.
 */
package com.braviro.radida.association;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.AssociationBean;
import com.braviro.radida.fragment.Fragment_Association;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.AssociationActivity;
import com.braviro.radida.radidazj.AssociationFinishToActivity;
import com.braviro.radida.radidazj.AssociationInfoActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The association tab's pending and finished lists. */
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
        // Reads the request code of an adapter row to check which cases are listed and in what
        // order.
        return ((AssociationBean) list.getAdapter().getItem(row)).getRequest_code();
    }

    @Test
    public void pendingListPagesReloadsFromPageOneOnResumeRetriesAFailedPageAndOpensTheCase() throws Exception {
        ActivityController<AssociationActivity> c = open("doctor01");
        AssociationActivity a = c.get();
        ListView list = a.findViewById(R.id.listView_association_pending);
        AbPullToRefreshView refresh = a.findViewById(R.id.abPullToRefreshView_association_pending);
        // doctor01 has more than ten pending cases, so the first page is full.
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.empty_association_pending).getVisibility());

        TestSupport.pull(refresh, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 12);
        // back from a case the doctor submitted: the list is loaded again from page 1
        b.find("association_cases", "request_code", "A0001").put("state", "1");
        c.pause().resume();
        TestSupport.await(() -> "A0002".equals(code(list, 0)));
        assertEquals(10, list.getAdapter().getCount());
        // a later page that fails is asked for again by the next pull
        JSONArray cases = b.list("association_cases");
        // Removing the table makes the next-page request fail. After it is restored, the next pull
        // must ask for that same page: 10 + 1 gives 11 rows ending at A0012, with nothing skipped.
        b.data.remove("association_cases");
        TestSupport.pull(refresh, -100);
        TestSupport.settle();
        b.data.put("association_cases", cases);
        TestSupport.pull(refresh, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 11);
        assertEquals("A0012", code(list, 10));

        // A downward pull reloads page one (10 rows). With A0001 gone, row 1 is A0003, and that
        // case opens.
        TestSupport.pull(refresh, 100);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AssociationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A0003", next.getStringExtra("request_code"));
    }

    @Test
    public void aRowWithoutAnAgeShowsNoAge() throws Exception {
        AssociationActivity a = open("doctor01").get();
        ListView list = a.findViewById(R.id.listView_association_pending);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        // Removing A0001's contact_age and reloading must leave the age field of the first row
        // empty.
        b.find("association_cases", "request_code", "A0001").remove("contact_age");
        TestSupport.pull((AbPullToRefreshView) a.findViewById(R.id.abPullToRefreshView_association_pending), 100);
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays the rows out again
            return "".equals(((TextView) list.getChildAt(0).findViewById(R.id.age_association_pending)).getText().toString());
        });
    }

    @Test
    public void finishedTabListsFinishedCasesAndOpensTheFinishedCase() throws Exception {
        AssociationActivity a = open("doctor01").get();
        ImageView finishTab = a.findViewById(R.id.finish_association);
        finishTab.performClick();
        // The finished tab switches the pager to page 1 and shows its pressed icon.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager_association)).getCurrentItem());
        assertEquals(R.mipmap.finish_press, shadowOf(finishTab.getDrawable()).getCreatedFromResId());
        ListView list = a.findViewById(R.id.listView_association_finish);
        // doctor01 starts with two finished cases, A0101 first.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AssociationFinishToActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A0101", next.getStringExtra("request_code"));
    }

    @Test
    public void finishedListRetriesAFailedPageAndReloadsFromPageOneOnResume() throws Exception {
        // Marks A0003 through A0012 as finished. These ten plus the existing two give twelve
        // finished cases, so this list also spans two pages.
        for (int i = 3; i <= 12; i++) {
            b.find("association_cases", "request_code", String.format("A%04d", i)).put("state", "1");
        }
        ActivityController<AssociationActivity> c = open("doctor01");
        c.get().findViewById(R.id.finish_association).performClick();
        ListView list = c.get().findViewById(R.id.listView_association_finish);
        AbPullToRefreshView refresh = c.get().findViewById(R.id.abPullToRefreshView_association_finish);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        JSONArray cases = b.list("association_cases");
        // Same failure and retry as for the pending list: the second pull must fetch the missing
        // page, giving 12 rows.
        b.data.remove("association_cases");
        TestSupport.pull(refresh, -100);
        TestSupport.settle();
        b.data.put("association_cases", cases);
        TestSupport.pull(refresh, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 12);

        // back from a case, with one more finished meanwhile: page 1 again, no row twice
        b.find("association_cases", "request_code", "A0001").put("state", "1");
        c.pause().resume();
        // After the reload the newly finished A0001 is row 0, and the count is back to one page of
        // ten with no duplicates.
        TestSupport.await(() -> "A0001".equals(code(list, 0)));
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void theTabsKeepTwoPagesWhenTheirViewIsBuiltAgain() throws Exception {
        TestSupport.signIn(b, "doctor01");
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        // Hosting the fragment in a bare FragmentActivity lets the test destroy and rebuild its
        // view with a back-stack replace and pop.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Association()).commitNow();
        // another screen over it and back: its view is built again
        a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        a.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays it out
        a.findViewById(R.id.finish_association).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager_association)).getCurrentItem());
        ListView list = a.findViewById(R.id.listView_association_finish);
        // After the rebuild the finished page still exists and loads its two rows, so the pager
        // still has both pages.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAnErrorAnswerLeavesTheList() throws Exception {
        // doctor02 has no pending cases, so the list stays at zero rows and the empty view is
        // visible.
        AssociationActivity a = open("doctor02").get();
        ListView list = a.findViewById(R.id.listView_association_pending);
        TestSupport.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_association_pending).getVisibility());

        TestSupport.signIn(b, "doctor01");
        TestSupport.pull((AbPullToRefreshView) a.findViewById(R.id.abPullToRefreshView_association_pending), 100);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        // D9999 matches no doctor, so this reload gets an error answer, and doctor01's ten rows
        // must remain.
        AppCtx.gid = "D9999";
        TestSupport.pull((AbPullToRefreshView) a.findViewById(R.id.abPullToRefreshView_association_pending), 100);
        TestSupport.settle();
        assertEquals(10, list.getAdapter().getCount());
    }
}
