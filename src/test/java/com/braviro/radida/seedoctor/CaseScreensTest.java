/*
 * Robolectric tests for the two case screens: SeeDoctorClickToActivity for a pending case and
 * SeeDoctorClickToActivity_Finish for a finished one, with doctor01 signed in before each test.
 * open builds a screen from the gid and optional type extras, and page taps a tab and polls until
 * that tab's fragment has a view. text reads a TextView from that view, and started checks the
 * next started intent and returns it. Tests wait with TestSupport.await for data loaded in the
 * background before asserting, and read stored results back with b.find on the seedoctor_cases
 * list.
 */
package com.braviro.radida.seedoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_IllnessCase;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Illness_Finish;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Report;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Report_Finish;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Videos;
import com.braviro.radida.radidazj.PhotoLookActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.RejectCaseActivity;
import com.braviro.radida.radidazj.SeeDoctorClickToActivity;
import com.braviro.radida.radidazj.SeeDoctorClickToActivity_Finish;
import com.braviro.radida.radidazj.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A pending case (info, report, video tab) and a finished case (info, written report, video tab). */
@RunWith(RobolectricTestRunner.class)
public class CaseScreensTest {
    /**
     * Rebuilt in setUp for each test; tests read case rows back from it, and one test holds its
     * lock.
     */
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    /**
     * The type extra is added only when type is not null, so the finished screen can be opened
     * without it.
     */
    private static <A extends Activity> A open(Class<A> screen, String gid, String type) {
        Intent i = new Intent().putExtra("request_gid", gid);
        if (type != null) {
            i.putExtra("type", type);
        }
        // setup drives the activity through create, start and resume, so its tabs exist before
        // page taps one.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** the view of the screen's page of that fragment class, showing the page first */
    private static View page(FragmentActivity a, int tab, Class<? extends Fragment> c) {
        // The tab is tapped first because the fragment may have no view until then, which is why
        // the lookup below is polled rather than done once.
        a.findViewById(tab).performClick();
        // A one-element array lets the lambda store its result, since locals captured by a lambda
        // must be effectively final.
        View[] view = new View[1];
        TestSupport.await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // The slot is only overwritten by a matching fragment with a view, so once found
                // it stays set, and the last match in the list wins.
                view[0] = c.isInstance(f) && f.getView() != null ? f.getView() : view[0];
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls check successive
     * started activities in order.
     */
    private static Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void pendingCaseShowsItsInfoAndOpensPhotosAtTheTappedOne() {
        SeeDoctorClickToActivity a = open(SeeDoctorClickToActivity.class, "R0001", "V");
        View info = page(a, R.id.illnessCase, Fragment_SeeDoctorClickTo_IllnessCase.class);
        // Waiting on the patient name shows that the case details have arrived; the other fields
        // are then read without waiting.
        TestSupport.await(() -> text(info, R.id.paientName).equals("张伟"));
        assertEquals("ZD20240601", text(info, R.id.diagnoseNum));
        assertEquals("男", text(info, R.id.paientSex));
        assertEquals("赵医生", text(info, R.id.doctorName));
        GridView grid = info.findViewById(R.id.gridView_extras);
        // R0001 is expected to have three extra images. Tapping position 1, the second image, must
        // send index 1 and a URL list whose second entry ends with n=2, and the photo screen then
        // shows 2/3.
        assertEquals(3, grid.getAdapter().getCount());
        // performItemClick with a null view still calls the grid's item click listener for the
        // given position.
        grid.performItemClick(null, 1, 1);
        Intent photos = started(a, PhotoLookActivity.class);
        assertEquals(1, photos.getIntExtra("index", -1));
        assertTrue(photos.getStringArrayListExtra("urls").get(1).endsWith("gid=R0001&n=2"));
        // The photo screen is built from the intent the case screen produced, so its page count is
        // checked against what was actually sent.
        PhotoLookActivity look = Robolectric.buildActivity(PhotoLookActivity.class, photos).setup().get();
        assertEquals("2/3", ((TextView) look.findViewById(R.id.photosNum)).getText().toString());

        info.findViewById(R.id.reject_case).performClick();
        assertEquals("R0001", started(a, RejectCaseActivity.class).getStringExtra("request_gid"));
    }

    @Test
    public void submittingTheReportMovesTheCaseToFinished() throws Exception {
        SeeDoctorClickToActivity a = open(SeeDoctorClickToActivity.class, "R0001", "V");
        View report = page(a, R.id.report, Fragment_SeeDoctorClickTo_Report.class);
        TestSupport.await(() -> text(report, R.id.paientName).equals("张伟"));
        report.findViewById(R.id.submit_report).performClick();
        // The first submit has an empty suggestion and must only show the toast; text is entered
        // before the second submit.
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.doctorSuggest)).setText("肺炎，建议抗感染治疗");
        report.findViewById(R.id.submit_report).performClick();
        // The screen finishing marks that the submission was answered; the toast and the stored
        // status "1" and opinion are checked after it.
        TestSupport.await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", b.find("seedoctor_cases", "request_gid", "R0001").getString("status"));
        assertEquals("肺炎，建议抗感染治疗", b.find("seedoctor_cases", "request_gid", "R0001").getString("report_opinion"));
    }

    @Test
    public void leavingBeforeTheReportIsAnsweredClosesTheScreenQuietly() throws Exception {
        ActivityController<SeeDoctorClickToActivity> c = Robolectric.buildActivity(SeeDoctorClickToActivity.class,
                new Intent().putExtra("request_gid", "R0001").putExtra("type", "V")).setup();
        View report = page(c.get(), R.id.report, Fragment_SeeDoctorClickTo_Report.class);
        TestSupport.await(() -> text(report, R.id.paientName).equals("张伟"));
        ((EditText) report.findViewById(R.id.doctorSuggest)).setText("肺炎，建议抗感染治疗");
        // the back end answers under its lock: held, the answer waits until the user has left
        synchronized (b) {
            report.findViewById(R.id.submit_report).performClick();
            c.get().findViewById(R.id.back_seeDoctorClickTo).performClick();
            // The screen is paused, stopped and destroyed while the lock is still held, so any
            // reply to the submit can only arrive after the screen is gone.
            c.pause().stop().destroy();
        }
        // Once the lock is released the back end still stores status "1". settle then runs the
        // queued main-thread work, so the screen's handling of the late reply happens inside this
        // test.
        TestSupport.await(() -> "1".equals(b.find("seedoctor_cases", "request_gid", "R0001").optString("status")));
        TestSupport.settle();
        assertTrue(c.get().isDestroyed());
    }

    @Test
    public void theVideoButtonCallsNoOneUntilTheCaseHasLoaded() {
        // R0009 is a gid the test expects to be missing, so the info page gets the not-found toast
        // instead of case data.
        SeeDoctorClickToActivity a = open(SeeDoctorClickToActivity.class, "R0009", "V");
        View info = page(a, R.id.illnessCase, Fragment_SeeDoctorClickTo_IllnessCase.class);
        TestSupport.await(() -> "病例不存在".equals(ShadowToast.getTextOfLatestToast()));
        // settle runs any work left after the toast, so the click below meets the screen in its
        // final state.
        TestSupport.settle();
        info.findViewById(R.id.video_now).performClick();
        // No dialog means the tap started no call while the case had failed to load.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoTabOpensTheVideoScreenForTheCaseInBothScreens() {
        SeeDoctorClickToActivity a = open(SeeDoctorClickToActivity.class, "R0001", "V");
        View videos = page(a, R.id.videos, Fragment_SeeDoctorClickTo_Videos.class);
        // Waiting on the phone field makes sure the case has loaded, because enter_video must pass
        // the case's phone, name, code and gid on.
        TestSupport.await(() -> text(videos, R.id.paientPhone_video).equals("13700000001"));
        videos.findViewById(R.id.enter_video).performClick();
        Intent call = started(a, VideoActivity.class);
        assertEquals("13700000001", call.getStringExtra("paientPhone"));
        assertEquals("张伟", call.getStringExtra("paientName"));
        assertEquals("ZD20240601", call.getStringExtra("request_code"));
        assertEquals("R0001", call.getStringExtra("request_gid"));

        // a finished case passes no "type"
        SeeDoctorClickToActivity_Finish f = open(SeeDoctorClickToActivity_Finish.class, "R0004", null);
        // The finished screen is checked with the same fragment class and tab id, so both screens
        // host the same video page.
        View done = page(f, R.id.videos, Fragment_SeeDoctorClickTo_Videos.class);
        TestSupport.await(() -> text(done, R.id.paientName_video).equals("陈静"));
        done.findViewById(R.id.enter_video).performClick();
        assertEquals("R0004", started(f, VideoActivity.class).getStringExtra("request_gid"));
    }

    @Test
    public void aTextOnlyCaseHasNoVideo() {
        // Type "T" marks a text-only case. The info page's video button must not be clickable, and
        // the video tab's button must start nothing.
        SeeDoctorClickToActivity a = open(SeeDoctorClickToActivity.class, "R0002", "T");
        View info = page(a, R.id.illnessCase, Fragment_SeeDoctorClickTo_IllnessCase.class);
        assertFalse(info.findViewById(R.id.video_now).isClickable());
        View videos = page(a, R.id.videos, Fragment_SeeDoctorClickTo_Videos.class);
        // The wait makes the click happen after the case has loaded, so the absence of a started
        // activity is not caused by missing data.
        TestSupport.await(() -> text(videos, R.id.paientName_video).equals("王芳"));
        videos.findViewById(R.id.enter_video).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void finishedCaseShowsItsInfoAndTheReportAsWritten() {
        SeeDoctorClickToActivity_Finish a = open(SeeDoctorClickToActivity_Finish.class, "R0004", null);
        View info = page(a, R.id.illnessCase, Fragment_SeeDoctorClickTo_Illness_Finish.class);
        TestSupport.await(() -> text(info, R.id.paientName).equals("陈静"));
        // R0004 is expected to have two extra images, against three for R0001.
        assertEquals(2, ((GridView) info.findViewById(R.id.gridView_extras)).getAdapter().getCount());
        View report = page(a, R.id.report, Fragment_SeeDoctorClickTo_Report_Finish.class);
        TestSupport.await(() -> text(report, R.id.doctorName_finish).equals("王医生"));
        assertEquals("女", text(report, R.id.paient_sex_finish));
        assertEquals("45岁", text(report, R.id.paientAge_finish));
        assertEquals("5", text(report, R.id.score));
        // The written opinion is read from the WebView's last loadDataWithBaseURL call, so it is
        // loaded as HTML data rather than from a URL.
        assertEquals("<p>右肺下叶炎症，建议抗感染治疗后复查。</p>",
                shadowOf((WebView) report.findViewById(R.id.doctorSuggest)).getLastLoadDataWithBaseURL().data);
    }
}
