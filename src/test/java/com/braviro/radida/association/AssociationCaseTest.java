/*
 * Tests the two case screens, each opened with a request_code extra and with doctor01 signed in.
 * AssociationInfoActivity shows a pending case: it loads patient and doctor details, and its next
 * button saves the typed remark into association_cases and starts UploadExtrasActivity with the
 * same code. AssociationFinishToActivity shows a finished case: its submitted extras fill a grid
 * whose items open PhotoLookActivity with every extra's URL. The cases used are A0001 (pending),
 * A0101 (finished, two extras) and A0102 (finished, no extras).
 */
package com.braviro.radida.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.AssociationFinishToActivity;
import com.braviro.radida.radidazj.AssociationInfoActivity;
import com.braviro.radida.radidazj.PhotoLookActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.UploadExtrasActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A pending case with its remark, and a finished case with its extras. */
@RunWith(RobolectricTestRunner.class)
public class AssociationCaseTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    private static <T extends Activity> T open(Class<T> type, String code) {
        // Both screens take the case to show from the request_code extra.
        return Robolectric.buildActivity(type, new Intent().putExtra("request_code", code)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingCaseShowsDetailsAndSubmittedRemarkLeadsToUpload() throws Exception {
        AssociationInfoActivity a = open(AssociationInfoActivity.class, "A0001");
        // The details load asynchronously, so the test waits for the patient name before reading
        // the other fields.
        TestSupport.await(() -> text(a, R.id.paientName).equals("张三"));
        assertEquals("A0001", text(a, R.id.diagnoseNum));
        assertEquals("男", text(a, R.id.paientSex));
        assertEquals("30岁", text(a, R.id.paientAge));
        assertEquals("王医生", text(a, R.id.doctorName));
        assertEquals("主任医师", text(a, R.id.doctor_position));
        assertEquals("病史1", text(a, R.id.mediacalHistory));

        ((EditText) a.findViewById(R.id.diagnoseRemark)).setText("请会诊");
        a.findViewById(R.id.nextStep_associationInfo).performClick();
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UploadExtrasActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A0001", next.getStringExtra("request_code"));
        // Submitting stores the remark, and pat_desc holds the medical history shown on screen.
        JSONObject stored = b.find("association_cases", "request_code", "A0001");
        assertEquals("请会诊", stored.getString("remark"));
        assertEquals("病史1", stored.getString("pat_desc"));
    }

    @Test
    public void remarkOnACaseNoLongerPendingStaysOnTheScreen() throws Exception {
        AssociationInfoActivity a = open(AssociationInfoActivity.class, "A0101");
        TestSupport.await(() -> text(a, R.id.paientName).equals("刘一"));
        a.findViewById(R.id.nextStep_associationInfo).performClick();
        // A0101 is no longer pending, so pressing next must start nothing, and its stored remark
        // stays as it was.
        TestSupport.settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("<p>请会诊</p>", b.find("association_cases", "request_code", "A0101").getString("remark"));
    }

    @Test
    public void finishedCaseShowsItsSubmittedExtrasAndOpensThePhotos() {
        AssociationFinishToActivity a = open(AssociationFinishToActivity.class, "A0101");
        GridView grid = a.findViewById(R.id.gridView_extras);
        TestSupport.await(() -> grid.getAdapter() != null && text(a, R.id.paientName).equals("刘一"));
        assertEquals("女", text(a, R.id.paientSex));
        assertEquals("52岁", text(a, R.id.paientAge));
        assertEquals("王医生", text(a, R.id.doctorName));
        assertEquals(2, grid.getAdapter().getCount());

        // Clicking position 1 starts the photo viewer with the full URL list and index 1. Each URL
        // is the back end's host plus the extra's id, E5 for the second one.
        grid.performItemClick(null, 1, 1);
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoLookActivity.class.getName(), photos.getComponent().getClassName());
        ArrayList<String> urls = photos.getStringArrayListExtra("urls");
        assertEquals(b.host() + "/doctor/files/extra?id=E5", urls.get(1));
        assertEquals(1, photos.getIntExtra("index", -1));
    }

    @Test
    public void finishedCaseWithoutExtrasLeavesTheGridEmpty() {
        AssociationFinishToActivity a = open(AssociationFinishToActivity.class, "A0102");
        TestSupport.await(() -> text(a, R.id.paientName).equals("何二"));
        TestSupport.settle();
        // Without extras the grid gets no adapter at all, not an empty one.
        assertNull(((GridView) a.findViewById(R.id.gridView_extras)).getAdapter());
    }
}
