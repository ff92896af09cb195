/*
 * Tests SeeDoctorActivity's pending and finished lists, each on a ViewPager page inside a
 * pull-to-refresh view. open signs a doctor in and returns the activity's controller so a test can
 * pause and resume it. tab reads which drawable resource an ImageView was given, and row renders
 * one row through a list's adapter. The tests cover tab images following taps and swipes, row
 * contents and which screen a row opens, paging from the footer, reloading on resume, and the
 * empty view once no pending case is left.
 */
package com.braviro.radida.seedoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.SeeDoctorBean;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SeeDoctorActivity;
import com.braviro.radida.radidazj.SeeDoctorClickToActivity;
import com.braviro.radida.radidazj.SeeDoctorClickToActivity_Finish;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** The see-doctor tab: two lists over a pager, their paging, refresh and empty view. */
@RunWith(RobolectricTestRunner.class)
public class SeeDoctorListTest {
    /**
     * Created fresh in setUp; tests add or change case rows in it before or after opening the
     * screen.
     */
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    /**
     * The doctor is signed in before the activity is built, so the lists load that doctor's cases.
     */
    private ActivityController<SeeDoctorActivity> open(String doctor) throws Exception {
        TestSupport.signIn(b, doctor);
        return Robolectric.buildActivity(SeeDoctorActivity.class).setup();
    }

    private static int tab(ImageView v) {
        // getCreatedFromResId returns the resource id the drawable was made from, so it can be
        // compared with R.mipmap ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabImagesFollowTapsAndSwipes() throws Exception {
        SeeDoctorActivity a = open("doctor01").get();
        ViewPager pager = a.findViewById(R.id.viewPager_seeDoctor);
        ImageView pending = a.findViewById(R.id.pending_seeDoctor);
        ImageView finish = a.findViewById(R.id.finish_seeDoctor);
        finish.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.finish_press, tab(finish));
        assertEquals(R.mipmap.pending_normal, tab(pending));
        // No tab image is tapped here, so the image swap must come from the pager's page change
        // itself.
        pager.setCurrentItem(0); // a swipe back
        assertEquals(R.mipmap.pending_press, tab(pending));
        assertEquals(R.mipmap.finish_normal, tab(finish));
    }

    @Test
    public void listsShowTheDoctorsPendingAndFinishedCasesAndOpenThem() throws Exception {
        SeeDoctorActivity a = open("doctor01").get();
        ListView pending = a.findViewById(R.id.listView_seeDoctor_pending);
        ListView finish = a.findViewById(R.id.listView_seeDoctor_finish);
        // doctor01 is expected to have three pending and two finished cases; the rows are only
        // read once both counts are reached.
        TestSupport.await(() -> pending.getAdapter().getCount() == 3 && finish.getAdapter().getCount() == 2);
        assertEquals("张伟", row(pending, 0, R.id.name));
        assertEquals("男", row(pending, 0, R.id.sex));
        assertEquals("56岁", row(pending, 0, R.id.age));
        assertEquals("图文", row(pending, 1, R.id.type));
        assertEquals("2024-05-20", row(finish, 0, R.id.date));
        assertEquals("15:10", row(finish, 0, R.id.time));

        // Position 1 is the text-only case R0002, so the intent must carry type "T". The finished
        // row must open the finished screen.
        pending.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SeeDoctorClickToActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R0002", next.getStringExtra("request_gid"));
        assertEquals("T", next.getStringExtra("type"));
        finish.performItemClick(null, 0, 0);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(SeeDoctorClickToActivity_Finish.class.getName(), next.getComponent().getClassName());
        assertEquals("R0004", next.getStringExtra("request_gid"));
    }

    @Test
    public void footerLoadsTheNextPageAndResumeReloadsWithoutRepeats() throws Exception {
        // Ten copies of R0001 are added with ids and gids 10 to 19 and July dates, giving doctor01
        // thirteen pending cases: three seeded plus ten.
        for (int i = 10; i < 20; i++) {
            // The row is copied through toString and a new JSONObject, so setting the new id, gid
            // and date leaves R0001 itself unchanged.
            b.list("seedoctor_cases").put(new JSONObject(b.find("seedoctor_cases", "request_gid", "R0001").toString())
                    .put("id", "" + i).put("request_gid", "R00" + i).put("request_date", "2024-07-" + i));
        }
        ActivityController<SeeDoctorActivity> c = open("doctor01");
        ListView list = c.get().findViewById(R.id.listView_seeDoctor_pending);
        AbPullToRefreshView pull = c.get().findViewById(R.id.abPullToRefreshView_seeDoctor_pending);
        // The first load shows ten rows, one page of the thirteen cases.
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        String end = ((SeeDoctorBean) list.getAdapter().getItem(0)).getEndtime();
        // The negative distance pulls from the footer; the three remaining cases raise the count
        // from 10 to 13.
        TestSupport.pull(pull, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 13);
        assertEquals(end, ((SeeDoctorBean) list.getAdapter().getItem(0)).getEndtime()); // the loaded rows keep their end time
        c.pause().resume(); // back from a case screen
        // After resume the list goes back to 10 rows, so the reload starts again from the first
        // page.
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        Set<String> gids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            gids.add(((SeeDoctorBean) list.getAdapter().getItem(i)).getRequest_gid());
        }
        // Ten distinct gids in ten rows show that the reload replaced the rows instead of
        // appending repeats.
        assertEquals(10, gids.size());
        // Status "2" takes R0001 out of the pending list, so after the downward refresh R0002 is
        // expected at the top.
        b.find("seedoctor_cases", "request_gid", "R0001").put("status", "2");
        TestSupport.pull(pull, 100);
        TestSupport.await(() -> "R0002".equals(((SeeDoctorBean) list.getAdapter().getItem(0)).getRequest_gid()));
    }

    @Test
    public void anEmptyListShowsItsEmptyView() throws Exception {
        SeeDoctorActivity a = open("doctor02").get();
        ListView pending = a.findViewById(R.id.listView_seeDoctor_pending);
        View empty = a.findViewById(R.id.empty_seeDoctor_pending);
        // doctor02 is expected to have exactly one pending case, R0006, so the empty view starts
        // hidden.
        TestSupport.await(() -> pending.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // Setting R0006 to status "2" and refreshing empties the list, which must make the empty
        // view visible.
        b.find("seedoctor_cases", "request_gid", "R0006").put("status", "2");
        TestSupport.pull((AbPullToRefreshView) a.findViewById(R.id.abPullToRefreshView_seeDoctor_pending), 100);
        TestSupport.await(() -> pending.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
