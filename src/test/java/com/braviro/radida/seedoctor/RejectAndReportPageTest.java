/*
 * Two Robolectric tests with doctor01 signed in. In the first, RejectCaseActivity must refuse an
 * empty reason; given a reason it stores status "2" and the reason on case R0003, then starts
 * MainActivity with clear-top and single-top flags. In the second, ReportActivity loads the report
 * page for its study and part gids from the back end host, which must equal Urls.HOST. The same
 * test also fetches that page and the report JSON over HTTP with read.
 */
package com.braviro.radida.seedoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.RejectCaseActivity;
import com.braviro.radida.radidazj.ReportActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RejectAndReportPageTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    @Test
    public void rejectingNeedsAReasonThenDropsTheCaseAndReturnsToTheOpenMainScreen() throws Exception {
        RejectCaseActivity a = Robolectric.buildActivity(RejectCaseActivity.class,
                new Intent().putExtra("request_gid", "R0003")).setup().get();
        JSONObject c = b.find("seedoctor_cases", "request_gid", "R0003");
        a.findViewById(R.id.submit_reject).performClick();
        assertEquals("请输入驳回理由", ShadowToast.getTextOfLatestToast());
        // Status "0" is the state the case starts in, and the refused submit must leave it
        // unchanged.
        assertEquals("0", c.getString("status"));
        ((EditText) a.findViewById(R.id.edit_rejectCase)).setText("资料不全");
        a.findViewById(R.id.submit_reject).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // intent that getNextStartedActivity reads below.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("驳回病例成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", c.getString("status"));
        assertEquals("资料不全", c.getString("refuse_reason"));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with both flags checks that each one is set while still allowing other flags on
        // the intent.
        assertEquals(flags, main.getFlags() & flags);
    }

    @Test
    public void reportPageComesFromTheConfiguredHost() throws Exception {
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("study_gid", "S001").putExtra("part_gid", "PT01")).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.webView_report)).getLastLoadedUrl();
        // The gids travel in the URL fragment after '#', and the fetched page is checked to
        // contain location.hash, the property holding that fragment.
        assertEquals(b.host() + "/call/index.html#/report/S001/PT01", url);
        assertEquals(Urls.HOST, b.host());
        assertTrue(read(url).contains("location.hash"));
        // The report data comes from the separate /call/report endpoint, queried with the same
        // study and part gids.
        JSONObject report = new JSONObject(read(b.host() + "/call/report?study_gid=S001&part_gid=PT01"));
        assertEquals("张三", report.getString("pat_name"));
        assertEquals("支气管炎可能。", report.getString("diagnosis"));
    }

    /**
     * Reads a whole URL body as UTF-8 text, closing the stream through try-with-resources;
     * InputStream.readAllBytes needs Java 9 or later.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
