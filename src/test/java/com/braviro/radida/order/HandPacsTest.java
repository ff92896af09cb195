/*
 * Tests the image-study search. HandPacsActivity takes a name, phone and check number and shows a
 * toast for an empty form or a malformed phone. Otherwise it starts HandPacsSearchListActivity,
 * which fills a LinearLayout with one row per matching study. Each row's image, report and opinion
 * buttons start their screens with the study's ids. The opinion button also saves the patient line
 * and study id in the "checkInfo" preferences. search returns the intent it started, so that the
 * list screen can be built from it.
 */
package com.braviro.radida.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.radidazj.HandPacsActivity;
import com.braviro.radida.radidazj.HandPacsSearchListActivity;
import com.braviro.radida.radidazj.MediaDetailActivity;
import com.braviro.radida.radidazj.OpinionActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HandPacsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh back end with doctor01 signed in.
        TestSupport.signIn(TestSupport.backEnd(), "doctor01");
    }

    /** fills the search form, taps search and returns the intent it starts (or null) */
    private static Intent search(String name, String phone, String checkNum) {
        HandPacsActivity a = Robolectric.setupActivity(HandPacsActivity.class);
        ((TextView) a.findViewById(R.id.name_handPacs)).setText(name);
        ((TextView) a.findViewById(R.id.phone_handPacs)).setText(phone);
        ((TextView) a.findViewById(R.id.checkNum_handPacs)).setText(checkNum);
        a.findViewById(R.id.search_handPacs).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFormRefusesNothingOrABadPhone() {
        // An empty form starts nothing and asks for search input.
        assertNull(search("", "", ""));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A name does not rescue a bad phone: "123" is still refused.
        assertNull(search("张三", "123", ""));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsMatchingStudiesWithTheirActions() {
        // A name alone is enough; "张三" also matches "张三丰", so the search is not an exact match on
        // the name.
        Intent toList = search("张三", "", "");
        assertEquals(HandPacsSearchListActivity.class.getName(), toList.getComponent().getClassName());
        HandPacsSearchListActivity a = Robolectric.buildActivity(HandPacsSearchListActivity.class, toList).setup().get();
        LinearLayout rows = a.findViewById(R.id.layout_container);
        // The rows are added asynchronously after the list screen opens.
        TestSupport.await(() -> rows.getChildCount() == 2);
        View row = rows.getChildAt(0);
        assertEquals("CT20240501", text(row, R.id.check_num));
        // The patient line is name, sex and age joined by spaces, with the age ending in 岁.
        assertEquals("张三 男 45岁", text(row, R.id.paient_info));
        assertEquals("CT", text(row, R.id.check_type));
        assertEquals("胸部平扫", text(row, R.id.check_part));
        assertEquals("张三丰 男 60岁", text(rows.getChildAt(1), R.id.paient_info));

        row.findViewById(R.id.image_handPacs).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaDetailActivity.class.getName(), next.getComponent().getClassName());
        // The image button opens MediaDetailActivity with the study's media_gid.
        assertEquals("S001", next.getStringExtra("media_gid"));
        row.findViewById(R.id.report_handPacs).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        // The report button passes the part's part_gid instead.
        assertEquals("PT01", next.getStringExtra("part_gid"));
        row.findViewById(R.id.opinion_handPacs).performClick();
        assertEquals(OpinionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE; the opinion button leaves these values in "checkInfo" for the
        // opinion screen.
        assertEquals("张三 男 45岁", a.getSharedPreferences("checkInfo", 0).getString("patInfo", null));
        assertEquals("S001", a.getSharedPreferences("checkInfo", 0).getString("study_gid", null));
    }

    @Test
    public void noMatchLeavesTheListEmpty() {
        HandPacsSearchListActivity a = Robolectric.buildActivity(HandPacsSearchListActivity.class,
                search("", "", "NO-SUCH")).setup().get();
        // With no rows to wait for, the test settles pending work before checking that the list is
        // empty.
        TestSupport.settle();
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.layout_container)).getChildCount());
    }
}
