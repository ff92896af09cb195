/*
 * Checks MainActivity: four tabs (profile, see doctor, association and messages) shown as
 * fragments in one container. It also covers the video service login, the permission answer that
 * gates two tabs, the logged-in-elsewhere dialog and the back key confirmation. VideoServer and
 * AppCtx.client are reset before each test. click, toast, press and started are the account Ui
 * helpers.
 */
package com.braviro.radida.main;

import static com.braviro.radida.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.fragment.*;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.*;
import com.galnefen.connectevent.base.GalnefenConnStatus;
import com.galnefen.connectevent.sdk.VideoServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        VideoServer.reset();
        AppCtx.client = null;
    }

    /** the screen's permission list, once getDocPermission has answered */
    @SuppressWarnings("unchecked")
    static List<String> permission(MainActivity a) throws Exception {
        // The field is private, so it is read by reflection. The returned list is the field's own
        // object, so a later change to its entries is seen through it.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("permission");
        f.setAccessible(true);
        List<String> list = (List<String>) f.get(a);
        TestSupport.await(() -> list.size() == 2);
        return list;
    }

    private MainActivity open(String doctor) throws Exception {
        TestSupport.signIn(b, doctor);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** the only fragment shown in the container */
    private static Fragment shown(MainActivity a) {
        // Idles the main looper so pending fragment transactions apply before checking. assertNull
        // fails if two fragments are visible, and null is returned if none is.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull(visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void assertTab(MainActivity a, int tv, int img, String colour, int icon) {
        assertEquals(Color.parseColor(colour), ((TextView) a.findViewById(tv)).getCurrentTextColor());
        // Compares the label's text colour and the resource the icon drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startsOnProfileLogsInToVideoAndTheTabsSwitch() throws Exception {
        MainActivity a = open("doctor01");
        // The screen starts on the profile tab. Video status 1 and a non-empty nube show the video
        // login has finished, and "[1, 1]" means doctor01 holds both rights.
        assertTrue(shown(a) instanceof Fragment_Mine);
        assertTab(a, R.id.main_mine_tv, R.id.main_mine_img, "#48b3f7", R.mipmap.mine_press);
        TestSupport.await(() -> GalnefenConnStatus.getCurConnStatus() == 1);
        assertFalse(a.nube.isEmpty());
        assertEquals("[1, 1]", permission(a).toString());

        click(a, R.id.main_see_doctor_layout);
        assertTrue(shown(a) instanceof Fragment_SeeDoctor);
        assertTab(a, R.id.main_see_doctor_tv, R.id.main_see_doctor_img, "#48b3f7", R.mipmap.seedoctor_selected);
        assertTab(a, R.id.main_mine_tv, R.id.main_mine_img, "#999999", R.mipmap.mine_normal);
        click(a, R.id.main_expert_layout);
        assertTrue(shown(a) instanceof Fragment_Association);
        assertTab(a, R.id.main_expert_tv, R.id.main_expert_img, "#48b3f7", R.mipmap.association_selected);
        click(a, R.id.main_msg_layout);
        assertTrue(shown(a) instanceof Fragment_Msg);
        assertTab(a, R.id.main_msg_tv, R.id.main_msg_img, "#48b3f7", R.mipmap.msg_press);
        click(a, R.id.main_mine_layout);
        assertTrue(shown(a) instanceof Fragment_Mine);
        // Four fragments after five tab clicks, so each tab's fragment is made once and then
        // hidden and shown.
        assertEquals(4, a.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withoutARightTheTabAsksToApplyAndAGrantIsSeenOnResume() throws Exception {
        // doctor02 lacks both rights. Each gated tab toasts its own message (the two differ only
        // in the comma) and the profile tab stays shown.
        TestSupport.signIn(b, "doctor02");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        List<String> permission = permission(a);
        click(a, R.id.main_see_doctor_layout);
        assertEquals("你还没有此模块的权限,请去云PACS申请", toast());
        click(a, R.id.main_expert_layout);
        assertEquals("你还没有此模块的权限，请去云PACS申请", toast());
        assertTrue(shown(a) instanceof Fragment_Mine);

        // Granting the right on the backend is seen after a resume. Entry 0 becomes "1" while the
        // size stays 2, so the entries are replaced, not appended.
        b.find("doctors", "username", "doctor02").put("direct_expert_flag", "1");
        c.pause().resume();
        TestSupport.await(() -> "1".equals(permission.get(0)));
        assertEquals(2, permission.size());
        click(a, R.id.main_see_doctor_layout);
        assertTrue(shown(a) instanceof Fragment_SeeDoctor);
    }

    @Test
    public void noAnswerOnPermissionsShowsTheServerIsDown() throws Exception {
        // Urls.getDocPermission is a mutable static. Pointing it at an endpoint that does not
        // exist makes the permission request fail, so both tabs show the server-down toast. The
        // finally block puts the URL back for later tests.
        String url = Urls.getDocPermission;
        Urls.getDocPermission = Urls.BASE + "noSuchEndpoint";
        try {
            MainActivity a = open("doctor01");
            click(a, R.id.main_see_doctor_layout);
            assertEquals("服务器开小差了", toast());
            click(a, R.id.main_expert_layout);
            assertEquals("服务器开小差了", toast());
            assertTrue(shown(a) instanceof Fragment_Mine);
        } finally {
            Urls.getDocPermission = url;
        }
    }

    /** a session another device's login has ended: the dialog shows */
    private MainActivity loggedInElsewhere() throws Exception {
        TestSupport.signIn(b, "doctor01");
        // Changing the stored sid after sign-in makes the server see the app's session as ended;
        // the test waits for the dialog to show.
        b.find("doctors", "username", "doctor01").put("sid", "another-device");
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    @Test
    public void loggedInElsewhereReloginClearsTheSessionAndExitOnlyCloses() throws Exception {
        MainActivity a = loggedInElsewhere();
        // The negative button logs in again: it starts LoginActivity, finishes the screen and
        // empties the sid both in AppCtx and in the preferences. The positive button only finishes
        // the screen.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("", AppCtx.sid);
        assertEquals("", AppCtx.getSharedPreferences().getString("sid", ""));

        a = loggedInElsewhere();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity a = open("doctor01");
        // onKeyDown returns true, so the back key is consumed and a confirmation dialog shows.
        // After the positive press the dialog is closed, while the activity is still not marked
        // finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("您确定要退出吗？", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }
}
