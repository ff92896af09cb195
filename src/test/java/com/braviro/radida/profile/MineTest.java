/*
 * Tests the profile tab of MainActivity: the signed-in doctor's profile from the BackEnd fills the
 * labels and the AppCtx globals that other screens read. open signs in, starts MainActivity and
 * waits for a non-empty name as the sign that loading has finished. The first test also follows
 * each profile button to the screen it starts, and checks that the card extra carries the doctor's
 * number. text is shared with the other profile tests.
 */
package com.braviro.radida.profile;

import static com.braviro.radida.account.Ui.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.JoinApplyActivity;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.MyCardActivity;
import com.braviro.radida.radidazj.PersionalInfoActivity;
import com.braviro.radida.radidazj.PersonalWorkActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        // AppCtx fields are static and outlive a single test, so client is reset before each one.
        AppCtx.client = null;
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MainActivity open(String doctor) throws Exception {
        TestSupport.signIn(b, doctor);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        TestSupport.await(() -> !text(a, R.id.name_mine).isEmpty());
        return a;
    }

    @Test
    public void theLoggedInDoctorsProfileIsShownAndHandedToTheOtherScreens() throws Exception {
        MainActivity a = open("doctor01");
        assertEquals("王医生", text(a, R.id.name_mine));
        assertEquals("小锐号: 100001", text(a, R.id.num_mine));
        assertEquals("副主任医师", text(a, R.id.title_mine));
        assertEquals("第一人民医院", text(a, R.id.hospital_mine));
        // The loaded profile also fills the name and the verification draft with sex, city id,
        // city and approve id.
        assertEquals("王医生", AppCtx.userName);
        assertEquals("M", AppCtx.userVerify.getSex());
        assertEquals("10001", AppCtx.userVerify.getCityId());
        assertEquals("北京", AppCtx.userVerify.getCity());
        assertEquals("AD0001", AppCtx.userVerify.getApprove_gid());

        a.findViewById(R.id.card_mine).performClick();
        Intent card = started(a, MyCardActivity.class);
        // The card screen receives the UserInfo as a Serializable extra.
        assertEquals("100001", ((UserInfo) card.getExtras().getSerializable("userinfo")).getNumber());
        a.findViewById(R.id.work_mine).performClick();
        started(a, PersonalWorkActivity.class);
        a.findViewById(R.id.apply_mine).performClick();
        started(a, JoinApplyActivity.class);
        a.findViewById(R.id.settings_mine).performClick();
        started(a, SettingsActivity.class);
        // a draft thrown away (back on the first step) starts again from the stored data
        AppCtx.userVerify = null;
        a.findViewById(R.id.info_mine).performClick();
        started(a, PersionalInfoActivity.class);
        assertEquals("放射科", AppCtx.userVerify.getOffice());
    }

    @Test
    public void anotherDoctorSeesOnlyTheirOwnProfile() throws Exception {
        MainActivity a = open("doctor02");
        assertEquals("李医生", text(a, R.id.name_mine));
        assertEquals("小锐号: 100002", text(a, R.id.num_mine));
        // doctor02 has no head icon: the URL is an empty string, not null, and the photo field is
        // empty.
        assertEquals("", AppCtx.headIconUrl);
        assertTrue(AppCtx.userVerify.getWSQPhoto().isEmpty());
    }
}
