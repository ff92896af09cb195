/*
 * Checks the consultation detail screen. It opens with a request gid and a status, as the lists
 * send them, and loads the case from the backend in the background. The tests cover the patient
 * fields, the image and media taps, a failed load, and submitting an opinion. Some tests edit
 * inner_cases records in the backend directly to cause missing images, a server error or an
 * already finished case. Status "pending" lets the doctor write an opinion, while "finish" shows
 * the stored one with the input area hidden.
 */
package com.braviro.radida.innerexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.InnerDetailActivity;
import com.braviro.radida.radidazj.MediaDetailActivity;
import com.braviro.radida.radidazj.PhotoLookActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A consultation's detail and its opinion. */
@RunWith(RobolectricTestRunner.class)
public class InnerDetailTest {
    /**
     * Backend double, reassigned before each test with doctor01 signed in.
     */
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    /** opens a case as the lists do and waits for its detail */
    private static InnerDetailActivity open(String gid, String status) {
        // The two extras the screen reads are "request_gid" and "status".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InnerDetailActivity.class)
                .putExtra("request_gid", gid).putExtra("status", status);
        InnerDetailActivity a = Robolectric.buildActivity(InnerDetailActivity.class, i).setup().get();
        // Returns only once the patient name is non-empty, which is the first sign that the detail
        // answer has been applied.
        TestSupport.await(() -> text(a, R.id.pat_name).length() > 0);
        return a;
    }

    private static String text(InnerDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCaseAndOpensItsImagesAtTheFirstAndItsMedia() {
        InnerDetailActivity a = open("IR0001", "pending");
        assertEquals("张三", text(a, R.id.pat_name));
        assertEquals("男", text(a, R.id.pat_sex));
        assertEquals("胸部平扫", text(a, R.id.check_part));
        assertEquals("中心医院", text(a, R.id.doc_hospital));
        // A case with images hides the "not uploaded" marker.
        assertEquals(View.GONE, a.findViewById(R.id.unUpload_image).getVisibility());
        // The image tap opens PhotoLookActivity with both image URLs and index 0, so the viewer
        // starts at the first image; that URL ends in /api/innerImage.
        a.findViewById(R.id.layout_image).performClick();
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoLookActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getStringArrayListExtra("urls").size());
        assertTrue(photos.getStringArrayListExtra("urls").get(0).endsWith("/api/innerImage"));
        assertEquals(0, photos.getIntExtra("index", -1));
        // The media tap passes the case's media gid to MediaDetailActivity.
        a.findViewById(R.id.layout_media).performClick();
        Intent media = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaDetailActivity.class.getName(), media.getComponent().getClassName());
        assertEquals("M0001", media.getStringExtra("media_gid"));
    }

    @Test
    public void aCaseWithoutImagesOrMediaOpensNeither() {
        // IR0002 has neither images nor media: the marker shows and the media link is gone. One
        // null check covers both taps, since nothing was started at all.
        InnerDetailActivity a = open("IR0002", "pending");
        assertEquals(View.VISIBLE, a.findViewById(R.id.unUpload_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.look_media).getVisibility());
        a.findViewById(R.id.layout_image).performClick();
        a.findViewById(R.id.layout_media).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadClosesTheDialogAndTheImageAndMediaTapsOpenNothing() {
        // a case the server cannot read: its detail answers 500
        b.find("inner_cases", "refRequest_gid", "IR0001").remove("images");
        // Built by hand instead of through open, because open waits for a patient name that a
        // failed load never fills in.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InnerDetailActivity.class)
                .putExtra("request_gid", "IR0001").putExtra("status", "pending");
        InnerDetailActivity a = Robolectric.buildActivity(InnerDetailActivity.class, i).setup().get();
        // A closed loading dialog is the only sign here that the failed request has finished.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.layout_image).performClick();
        a.findViewById(R.id.layout_media).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anOpinionIsStoredAndTheCaseMovesToFinished() throws Exception {
        InnerDetailActivity a = open("IR0001", "pending");
        // An empty opinion is refused with a toast. Checking without waiting shows the refusal
        // happens on the click, before any request.
        a.findViewById(R.id.commit_innerDetail).performClick();
        assertEquals("请填写诊断意见", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.opinion)).setText("右肺结节，建议随访。");
        a.findViewById(R.id.commit_innerDetail).performClick();
        // Success finishes the screen; waiting on isFinishing covers the whole round trip.
        TestSupport.await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject c = b.find("inner_cases", "refRequest_gid", "IR0001");
        // The stored record gets state "1", the opinion text, and the signed-in doctor's name as
        // ass_name.
        assertEquals("1", c.getString("state"));
        assertEquals("右肺结节，建议随访。", c.getString("opinion"));
        assertEquals("王医生", c.getString("ass_name"));

        // Reopened as "finish", the screen shows the stored opinion and hides the input area,
        // layout_innerDetail.
        InnerDetailActivity done = open("IR0001", "finish");
        assertEquals("右肺结节，建议随访。", text(done, R.id.opinion));
        assertEquals(View.GONE, done.findViewById(R.id.layout_innerDetail).getVisibility());
    }

    @Test
    public void aRefusedOpinionShowsTheServersInfoAndStays() throws Exception {
        InnerDetailActivity a = open("IR0001", "pending");
        // Marking the case finished after the screen has loaded makes the server refuse the
        // submission. The toast then shows the server's text and the screen stays open.
        b.find("inner_cases", "refRequest_gid", "IR0001").put("state", "1");
        ((TextView) a.findViewById(R.id.opinion)).setText("意见");
        a.findViewById(R.id.commit_innerDetail).performClick();
        TestSupport.await(() -> "该会诊已完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
    }
}
