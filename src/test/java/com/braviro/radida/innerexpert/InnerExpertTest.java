/*
 * Checks InnerExpertActivity. It hosts a fragment with a pager of two list pages, pending and
 * finished, each loaded from the backend's inner_cases in pages of ten rows. The tests reach each
 * page's view through the host fragment's child fragments and count rows through the list adapter.
 * TestSupport.pull with a positive distance refreshes a page and with a negative one loads the
 * next page. Pausing and resuming the controller reloads both lists from their first page, which
 * the tests use after changing backend data.
 */
package com.braviro.radida.innerexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.fragment.Fragment_InnerExpert_Finish;
import com.braviro.radida.fragment.Fragment_InnerExpert_Pending;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.InnerDetailActivity;
import com.braviro.radida.radidazj.InnerExpertActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pending and finished consultation lists. */
@RunWith(RobolectricTestRunner.class)
public class InnerExpertTest {
    private BackEnd b;
    /**
     * Kept so the tests can pause and resume the screen; a is its activity.
     */
    private ActivityController<InnerExpertActivity> controller;
    private InnerExpertActivity a;

    @Before
    public void setUp() throws Exception {
        // Only the backend is made here; each test signs in through open as the doctor it needs.
        b = TestSupport.backEnd();
    }

    /** the page (pending or finished) of the lists InnerExpertActivity shows */
    private View page(Class<?> type) {
        // The pages are child fragments of the fragment in fragment_innerExpert, not of the
        // activity's own manager. An AssertionError naming the class means that page was never
        // created.
        Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.fragment_innerExpert);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    /**
     * True when no dialog that was shown is still showing, that is, every loading dialog has
     * closed.
     */
    private static boolean dialogsClosed() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    private static int rows(View page) {
        // Both pages use the same list id, listView_inner_pending, so this counts rows on either
        // page.
        return ((ListView) page.findViewById(R.id.listView_inner_pending)).getAdapter().getCount();
    }

    private void open(String doctor) throws Exception {
        TestSupport.signIn(b, doctor);
        controller = Robolectric.buildActivity(InnerExpertActivity.class).setup();
        a = controller.get();
    }

    private void addCase(String gid, String expert, String state) throws Exception {
        // Copies IR0002's record through its JSON text, so the copy is a separate object, then
        // sets its gid, expert and state. State "0" lands on the pending page and "1" on the
        // finished one; D0001 is doctor01 and D0002 is doctor02.
        b.list("inner_cases").put(new JSONObject(b.find("inner_cases", "refRequest_gid", "IR0002").toString())
                .put("refRequest_gid", gid).put("expert_gid", expert).put("state", state));
    }

    @Test
    public void showsPendingAndFinishedCasesOpensOneAndBackCloses() throws Exception {
        open("doctor01");
        View pending = page(Fragment_InnerExpert_Pending.class);
        View finished = page(Fragment_InnerExpert_Finish.class);
        // Seeded data gives doctor01 two pending cases (IR0001, IR0002) and one finished case
        // (IR0003).
        TestSupport.await(() -> rows(pending) == 2 && rows(finished) == 1);
        assertTrue(dialogsClosed());
        ListView list = pending.findViewById(R.id.listView_inner_pending);
        // A row tap starts the detail screen with the case gid and the page's status, "pending" or
        // "finish".
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(InnerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("IR0001", detail.getStringExtra("request_gid"));
        assertEquals("pending", detail.getStringExtra("status"));
        shadowOf((ListView) finished.findViewById(R.id.listView_inner_pending)).performItemClick(0);
        detail = shadowOf(a).getNextStartedActivity();
        assertEquals("IR0003", detail.getStringExtra("request_gid"));
        assertEquals("finish", detail.getStringExtra("status"));

        // both pending cases answered: back on the list, it empties and says so
        b.find("inner_cases", "refRequest_gid", "IR0001").put("state", "1");
        b.find("inner_cases", "refRequest_gid", "IR0002").put("state", "1");
        // With both cases finished on the backend, a resume reloads the list, so the pending page
        // empties and shows its empty view.
        controller.pause().resume();
        TestSupport.await(() -> rows(pending) == 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.emptyView).getVisibility());

        // The finished tab moves the pager to page 1; back finishes the activity.
        a.findViewById(R.id.finish_innerExpert).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager_innerExpert)).getCurrentItem());
        a.findViewById(R.id.back_InnerExpert).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pullUpLoadsTheNextPageAndReturningDoesNotRepeatIt() throws Exception {
        // 11 added plus 2 seeded gives 13 pending: the first page shows 10 and pull-up adds the
        // other 3. After a resume the count is back to 10, not 13 or 23, so a reload replaces the
        // rows and starts from the first page.
        for (int i = 0; i < 11; i++) {
            addCase("IX" + i, "D0001", "0");
        }
        open("doctor01");
        View pending = page(Fragment_InnerExpert_Pending.class);
        TestSupport.await(() -> rows(pending) == 10);
        TestSupport.settle();
        AbPullToRefreshView pull = pending.findViewById(R.id.abPullToRefreshView_inner);
        TestSupport.pull(pull, -100);
        TestSupport.await(() -> rows(pending) == 13 && pull.getFooterView().getVisibility() == View.GONE);
        controller.pause().resume();
        TestSupport.await(() -> rows(pending) == 10);
    }

    @Test
    public void aLaterPageRefusedClosesTheFooter() throws Exception {
        // 10 added plus 1 seeded gives 11 finished, so a second page exists to be requested.
        for (int i = 0; i < 10; i++) {
            addCase("IX" + i, "D0001", "1");
        }
        open("doctor01");
        View finished = page(Fragment_InnerExpert_Finish.class);
        TestSupport.await(() -> rows(finished) == 10);
        TestSupport.settle();
        // signed in elsewhere meanwhile: the next page is refused
        b.find("doctors", "doctor_gid", "D0001").put("sid", "sid-elsewhere");
        AbPullToRefreshView pull = finished.findViewById(R.id.abPullToRefreshView_inner);
        TestSupport.pull(pull, -100);
        assertEquals(View.VISIBLE, pull.getFooterView().getVisibility());
        TestSupport.await(() -> pull.getFooterView().getVisibility() == View.GONE);
        assertEquals(10, rows(finished));
    }

    @Test
    public void anEmptyListShowsTheEmptyViewUntilCasesCome() throws Exception {
        // doctor02 starts with no finished cases, so the empty view shows. After one case is
        // added, a downward pull refreshes the page and the view hides.
        open("doctor02");
        View finished = page(Fragment_InnerExpert_Finish.class);
        View empty = finished.findViewById(R.id.emptyView);
        TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        TestSupport.settle();
        addCase("IX1", "D0002", "1");
        TestSupport.pull((AbPullToRefreshView) finished.findViewById(R.id.abPullToRefreshView_inner), 100);
        TestSupport.await(() -> rows(finished) == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aFailedRequestClosesTheDialogAndTheFooter() throws Exception {
        // Without inner_cases the first load fails, and the test waits for the loading dialogs to
        // close. The backend is then reset, doctor01 signed in again, and 11 pending cases added
        // before refreshing.
        b.data.remove("inner_cases");
        open("doctor01");
        TestSupport.await(InnerExpertTest::dialogsClosed);
        b.reset();
        TestSupport.signIn(b, "doctor01");
        for (int i = 0; i < 11; i++) {
            addCase("IX" + i, "D0001", "0");
        }
        View pending = page(Fragment_InnerExpert_Pending.class);
        AbPullToRefreshView pull = pending.findViewById(R.id.abPullToRefreshView_inner);
        TestSupport.pull(pull, 100);
        TestSupport.await(() -> rows(pending) == 10);
        // Removing the table again makes the next-page request fail: the footer shows, then hides,
        // and the 10 rows stay.
        b.data.remove("inner_cases");
        TestSupport.pull(pull, -100);
        assertEquals(View.VISIBLE, pull.getFooterView().getVisibility());
        TestSupport.await(() -> pull.getFooterView().getVisibility() == View.GONE);
        assertEquals(10, rows(pending));
    }
}
