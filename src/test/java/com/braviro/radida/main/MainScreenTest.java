package com.braviro.radida.main;

import static com.braviro.radida.account.Ui.click;
import static com.braviro.radida.account.Ui.press;
import static com.braviro.radida.account.Ui.started;
import static com.braviro.radida.account.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.fragment.Fragment_Association;
import com.braviro.radida.fragment.Fragment_Mine;
import com.braviro.radida.fragment.Fragment_Msg;
import com.braviro.radida.fragment.Fragment_SeeDoctor;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.LoginActivity;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.R;
import com.galnefen.connectevent.base.GalnefenConnStatus;
import com.galnefen.connectevent.sdk.VideoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        AppCtx.remoteVersionCode = 0;
    }

    @SuppressWarnings("unchecked")
    static List<String> permission(MainActivity a) throws Exception {
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("permission");
        f.setAccessible(true);
        return (List<String>) f.get(a);
    }

    private MainActivity open(String doctor) throws Exception {
        TestSupport.signIn(b, doctor);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** the fragment shown in the container; asserts that it is the only one shown */
    private static Fragment shown(MainActivity a) {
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

    private static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertTab(MainActivity a, int tv, int img, int pressed) {
        assertEquals(Color.parseColor("#48b3f7"), ((TextView) a.findViewById(tv)).getCurrentTextColor());
        assertEquals(pressed, shadowOf(((ImageView) a.findViewById(img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startsOnTheProfileTabLogsInToTheVideoServerAndReadsPermissions() throws Exception {
        MainActivity a = open("doctor01");
        assertTrue(shown(a) instanceof Fragment_Mine);
        assertTab(a, R.id.main_mine_tv, R.id.main_mine_img, R.mipmap.mine_press);
        TestSupport.await(() -> GalnefenConnStatus.getCurConnStatus() == 1);
        assertFalse(a.nube.isEmpty());
        List<String> permission = permission(a);
        TestSupport.await(() -> permission.size() == 2);
        assertEquals("1", permission.get(0));
        assertEquals("1", permission.get(1));
    }

    @Test
    public void theTabsSwitchFragmentsAndColours() throws Exception {
        MainActivity a = open("doctor01");
        List<String> permission = permission(a);
        TestSupport.await(() -> permission.size() == 2);
        click(a, R.id.main_see_doctor_layout);
        assertTrue(shown(a) instanceof Fragment_SeeDoctor);
        assertTab(a, R.id.main_see_doctor_tv, R.id.main_see_doctor_img, R.mipmap.seedoctor_selected);
        assertEquals(Color.parseColor("#999999"), ((TextView) a.findViewById(R.id.main_mine_tv)).getCurrentTextColor());
        assertEquals(R.mipmap.mine_normal,
                shadowOf(((ImageView) a.findViewById(R.id.main_mine_img)).getDrawable()).getCreatedFromResId());
        click(a, R.id.main_expert_layout);
        assertTrue(shown(a) instanceof Fragment_Association);
        assertTab(a, R.id.main_expert_tv, R.id.main_expert_img, R.mipmap.association_selected);
        click(a, R.id.main_msg_layout);
        assertTrue(shown(a) instanceof Fragment_Msg);
        assertTab(a, R.id.main_msg_tv, R.id.main_msg_img, R.mipmap.msg_press);
        click(a, R.id.main_mine_layout);
        assertTrue(shown(a) instanceof Fragment_Mine);
        assertEquals(4, a.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withoutARightTheTabAsksToApplyAndAGrantIsSeenOnResume() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        TestSupport.signIn(b, "doctor02");
        MainActivity a = c.setup().get();
        List<String> permission = permission(a);
        TestSupport.await(() -> permission.size() == 2);
        click(a, R.id.main_see_doctor_layout);
        assertEquals("你还没有此模块的权限,请去云PACS申请", toast());
        click(a, R.id.main_expert_layout);
        assertEquals("你还没有此模块的权限，请去云PACS申请", toast());
        assertTrue(shown(a) instanceof Fragment_Mine);

        b.find("doctors", "username", "doctor02").put("direct_expert_flag", "1");
        c.pause().resume();
        TestSupport.await(() -> "1".equals(permission.get(0)));
        assertEquals(2, permission.size());
        click(a, R.id.main_see_doctor_layout);
        assertTrue(shown(a) instanceof Fragment_SeeDoctor);
    }

    @Test
    public void noAnswerOnPermissionsShowsTheServerIsDown() throws Exception {
        String url = Urls.getDocPermission;
        Urls.getDocPermission = "http://127.0.0.1:1/doctor/getDocPermission";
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

    @Test
    public void loggedInElsewhereReloginClearsTheSession() throws Exception {
        TestSupport.signIn(b, "doctor01");
        b.find("doctors", "username", "doctor01").put("sid", "another-device");
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        TestSupport.await(() -> alert() != null && alert().isShowing());
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("", AppCtx.sid);
        assertEquals("", AppCtx.getSharedPreferences().getString("sid", ""));
        assertEquals("1", AppCtx.getSharedPreferences().getString("launcher", ""));
    }

    @Test
    public void loggedInElsewhereExitOnlyCloses() throws Exception {
        TestSupport.signIn(b, "doctor01");
        b.find("doctors", "username", "doctor01").put("sid", "another-device");
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        TestSupport.await(() -> alert() != null && alert().isShowing());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity a = open("doctor01");
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(alert().isShowing());
        assertEquals("您确定要退出吗？",
                ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert().isShowing());
        assertFalse(a.isFinishing());
    }
}
