/*
 * Drives the association flow under Robolectric: choosing the patient's extras, adding the
 * doctor's images, then submitting the case. The BackEnd double is recreated and doctor01 signed
 * in before each test. Each screen is built from an Intent that carries a PaientInfoSubmit under
 * "paientInfo". The Intent each screen starts is captured to recover the updated object, so the
 * tests chain the screens by hand. After submitting, the tests read the backend's tables to check
 * the case state and the stored extras.
 */
package com.braviro.radida.association;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.PaientInfoSubmit;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.PaientExtrasActivity;
import com.braviro.radida.radidazj.PaientInfoSubmitActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SelectPaientExtraActivity;
import com.braviro.radida.radidazj.UploadExtrasActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;

/** The doctor's images, the patient's extra material, and submitting the case. */
@RunWith(RobolectricTestRunner.class)
public class SubmitFlowTest {
    /**
     * Backend double for the current test, reassigned in setUp before every test; the tests both
     * seed it and read results back from it.
     */
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    /**
     * Takes the last Activity the screen started, fails unless it is of the expected class, and
     * returns its "paientInfo" extra. getNextStartedActivity consumes that entry, so a second call
     * sees the next start. A screen that started nothing makes this throw a NullPointerException
     * rather than an assertion failure.
     */
    private static PaientInfoSubmit next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return (PaientInfoSubmit) i.getSerializableExtra("paientInfo");
    }

    /**
     * Only the diagnose number is set; every other field keeps its default.
     */
    private static PaientInfoSubmit info(String code) {
        PaientInfoSubmit p = new PaientInfoSubmit();
        p.setDiagnoseNum(code);
        return p;
    }

    /**
     * Runs the full create-start-resume lifecycle with the case under "paientInfo", as the
     * previous screen in the flow would hand it on.
     */
    private static <T extends Activity> T submitScreen(Class<T> type, PaientInfoSubmit p) {
        return Robolectric.buildActivity(type, new Intent().putExtra("paientInfo", p)).setup().get();
    }

    @Test
    public void doctorAddsAnImageAndTheSubmittedCaseIsStoredAndFinished() throws Exception {
        // The upload screen gets only the case code under "request_code". A0001 is a case the
        // backend holds, since its state is read back at the end.
        UploadExtrasActivity u = Robolectric.buildActivity(UploadExtrasActivity.class,
                new Intent().putExtra("request_code", "A0001")).setup().get();
        // Clicking add must start a content picker for a result. The test answers that request
        // itself further down instead of letting a real picker run.
        u.findViewById(R.id.add_uploadExtras).performClick();
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Arbitrary bytes whose exact values are compared with what the backend stores, so any
        // change to them in upload fails the last assertion.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering a stream for this content Uri and returning RESULT_OK with it makes the
        // screen read these bytes as the chosen image; one pick gives one row in the photo list.
        shadowOf(u.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        RecyclerView photos = u.findViewById(R.id.recycler_uploadExtras);
        assertEquals(1, photos.getAdapter().getItemCount());

        // Lets queued work run before Next is pressed. The patient name asserted below was not in
        // the Intent, which held only the code, so it must come from that work.
        TestSupport.settle();
        u.findViewById(R.id.next_uploadExtras).performClick();
        PaientInfoSubmit p = next(u, PaientInfoSubmitActivity.class);
        assertEquals("张三", p.getPaientName());
        // One doctor extra, the single picked image.
        assertEquals(1, p.getDoctorExtras().size());

        PaientInfoSubmitActivity s = submitScreen(PaientInfoSubmitActivity.class, p);
        // The submit screen shows the hospital from the case it was handed.
        assertEquals("市第一医院", ((TextView) s.findViewById(R.id.hospital)).getText().toString());
        s.findViewById(R.id.submit_paientInfo).performClick();
        // Success is seen only as the toast text. After it, the loading dialog must be closed and
        // the screen must have started MainActivity.
        TestSupport.await(() -> "上传成功，请去云pacs操作病例".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // Submission moves the case record's state to "1".
        assertEquals("1", b.find("association_cases", "request_code", "A0001").getString("state"));
        JSONArray all = b.list("association_extras");
        // The uploaded image is taken as the last record in association_extras. Its data field
        // holds the bytes in Base64, decoded with java.util.Base64 and compared byte for byte.
        JSONObject stored = all.getJSONObject(all.length() - 1);
        assertEquals("A0001", stored.getString("request_code"));
        assertArrayEquals(image, Base64.getDecoder().decode(stored.getString("data")));
    }

    @Test
    public void refusedSubmissionShowsTheReasonAndClosesTheLoadingDialog() {
        // A0101 is a code the backend refuses; the screen shows the refusal's reason text from the
        // response.
        PaientInfoSubmitActivity s = submitScreen(PaientInfoSubmitActivity.class, info("A0101"));
        s.findViewById(R.id.submit_paientInfo).performClick();
        // Checked right after the click, before any waiting, so the loading dialog must be up
        // while the request runs.
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
        TestSupport.await(() -> "病例不存在或已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void patientExtrasAreChosenAndGoWithTheCase() throws Exception {
        SelectPaientExtraActivity sel = submitScreen(SelectPaientExtraActivity.class, info("A0001"));
        sel.findViewById(R.id.btn_selectExtras).performClick();
        // The chooser is started for a result and given the case code under "request_code", which
        // it needs to list that case's extras.
        Intent ask = shadowOf(sel).getNextStartedActivityForResult().intent;
        assertEquals("A0001", ask.getStringExtra("request_code"));

        // Built from the very Intent the selection screen sent, standing in for the system
        // starting it.
        PaientExtrasActivity ex = Robolectric.buildActivity(PaientExtrasActivity.class, ask).setup().get();
        GridView grid = ex.findViewById(R.id.gridView_paientExtra);
        // A0001 has three extras. Waiting for an adapter with three items means the async list
        // load has finished. The confirm button is visible here, whereas for A0002 below it stays
        // gone.
        TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, ex.findViewById(R.id.sure_paientExtra).getVisibility());
        // Positions 0 and 2 choose the first and third extras and leave the middle one out.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        ex.findViewById(R.id.sure_paientExtra).performClick();
        // Confirming ends the chooser with result code 0, and the selection screen is still
        // expected to take that as a choice.
        assertEquals(0, shadowOf(ex).getResultCode());

        // Hands the chooser's result Intent to the selection screen, as the system would.
        shadowOf(sel).receiveResult(ask, 0, shadowOf(ex).getResultIntent());
        assertEquals(2, ((GridView) sel.findViewById(R.id.gridView_selectExtras)).getAdapter().getCount());
        sel.findViewById(R.id.next_selectExtras).performClick();
        PaientInfoSubmit p = next(sel, UploadExtrasActivity.class);
        ArrayList<String> sources = p.getPaientSourceExtras();
        // Index 1 is the second chosen extra, grid position 2. Its source is a URL on the backend
        // host that names id E3.
        assertEquals(b.host() + "/doctor/files/extra?id=E3", sources.get(1));

        // Submits straight from the selection result without the upload screen, so no doctor
        // images go with the case.
        PaientInfoSubmitActivity s = submitScreen(PaientInfoSubmitActivity.class, p);
        s.findViewById(R.id.submit_paientInfo).performClick();
        TestSupport.await(() -> "上传成功，请去云pacs操作病例".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", b.find("association_cases", "request_code", "A0001").getString("state"));
        JSONArray extras = b.list("association_extras");
        // The test expects the extras at positions 0 and 2 to be marked attached and the unchosen
        // one at 1 not.
        assertEquals(true, extras.getJSONObject(0).getBoolean("attached"));
        assertEquals(false, extras.getJSONObject(1).getBoolean("attached"));
        assertEquals(true, extras.getJSONObject(2).getBoolean("attached"));
    }

    @Test
    public void cancelledOrEmptyChoiceLeavesTheSelectionAsItWas() {
        // A0002 has no extras, so after settling the confirm button is gone.
        SelectPaientExtraActivity sel = submitScreen(SelectPaientExtraActivity.class, info("A0002"));
        sel.findViewById(R.id.btn_selectExtras).performClick();
        Intent ask = shadowOf(sel).getNextStartedActivityForResult().intent;
        PaientExtrasActivity ex = Robolectric.buildActivity(PaientExtrasActivity.class, ask).setup().get();
        TestSupport.settle();
        assertEquals(View.GONE, ex.findViewById(R.id.sure_paientExtra).getVisibility());
        // Back ends the chooser with code 1.
        ex.onBackPressed();
        assertEquals(1, shadowOf(ex).getResultCode());

        // The chooser's code 1 and then RESULT_CANCELED, both with null data, must each leave the
        // grid without an adapter. The selection must stay as it was.
        shadowOf(sel).receiveResult(ask, shadowOf(ex).getResultCode(), null);
        shadowOf(sel).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(((GridView) sel.findViewById(R.id.gridView_selectExtras)).getAdapter());
    }
}
