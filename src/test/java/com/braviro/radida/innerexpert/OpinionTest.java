/*
 * Writes an opinion on a PACS study in OpinionActivity and browses a study's opinion history. The
 * study and part come from the "checkInfo" shared preferences, not from the Intent. write opens
 * the screen for writing with empty "flag", "checkSee" and "opinion" extras. The history screen
 * reopens it with flag "history" to show one stored opinion read-only.
 */
package com.braviro.radida.innerexpert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.HistoryOpinionActivity;
import com.braviro.radida.radidazj.OpinionActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An opinion on a PACS study, and the history of opinions. */
@RunWith(RobolectricTestRunner.class)
public class OpinionTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    /** the study the PACS list hands on through the "checkInfo" prefs */
    private static void check(String studyGid, String partGid) {
        // commit, not apply, so the values are written before the activity is built and reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("checkInfo", Context.MODE_PRIVATE).edit()
                .putString("study_gid", studyGid).putString("part_gid", partGid).putString("part_name", "头颅").commit();
    }

    private static OpinionActivity write() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OpinionActivity.class)
                .putExtra("flag", "").putExtra("checkSee", "").putExtra("opinion", "");
        return Robolectric.buildActivity(OpinionActivity.class, i).setup().get();
    }

    @Test
    public void anOpinionIsRefusedUntilBothFieldsAreFilledThenStored() throws Exception {
        check("S002", "PT02");
        OpinionActivity a = write();
        // The findings field is checked before the opinion field, and each refusal toasts right
        // away. Until both are filled, study_opinions keeps only its one seeded record.
        a.findViewById(R.id.commit_opinion).performClick();
        assertEquals("请填写检查所见", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.edit_checkSaw)).setText("脑实质未见异常。");
        a.findViewById(R.id.commit_opinion).performClick();
        assertEquals("请填写咨询意见", ShadowToast.getTextOfLatestToast());
        assertEquals(1, b.list("study_opinions").length());
        ((TextView) a.findViewById(R.id.opinion)).setText("无需处理。");
        a.findViewById(R.id.commit_opinion).performClick();
        TestSupport.await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new record is appended after the seeded one, at index 1; the part gid is stored
        // under part_gids.
        JSONObject stored = b.list("study_opinions").getJSONObject(1);
        assertEquals("S002", stored.getString("study_gid"));
        assertEquals("PT02", stored.getString("part_gids"));
        assertEquals("王医生", stored.getString("doc_name"));
        assertEquals("无需处理。", stored.getString("consultation_desc"));
    }

    @Test
    public void historyListsTheStudysOpinionsAndOpensOneReadOnly() {
        // Study S001 has one opinion in the seeded history.
        check("S001", "PT01");
        OpinionActivity a = write();
        a.findViewById(R.id.history_opinion).performClick();
        Intent toHistory = shadowOf(a).getNextStartedActivity();
        HistoryOpinionActivity h = Robolectric.buildActivity(HistoryOpinionActivity.class, toHistory).setup().get();
        ListView list = h.findViewById(R.id.listView_hisOpinion);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent one = shadowOf(h).getNextStartedActivity();
        // Flag "history" makes the reopened screen read-only: its fields come from the chosen
        // entry and the commit button is hidden.
        assertEquals("history", one.getStringExtra("flag"));
        OpinionActivity read = Robolectric.buildActivity(OpinionActivity.class, one).setup().get();
        assertEquals("建议抗感染治疗后复查。", ((TextView) read.findViewById(R.id.opinion)).getText().toString());
        assertEquals("主治医师", ((TextView) read.findViewById(R.id.jobPosition_opinion)).getText().toString());
        assertEquals("李医生", ((TextView) read.findViewById(R.id.docName_opinion)).getText().toString());
        assertEquals(View.GONE, read.findViewById(R.id.commit_opinion).getVisibility());
    }
}
