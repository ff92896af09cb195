/*
 * Covers start-up and login. On a first start LoginActivity routes through the three-page guide,
 * and a saved session goes straight to MainActivity. A correct login stores sid and gid, while
 * wrong or malformed input is refused. restart() imitates a new process by blanking AppCtx's
 * static fields and running the application's onCreate again, so what follows must come from what
 * was committed to the preferences.
 */
package com.braviro.radida.account;

import static com.braviro.radida.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    /** a new process: the application restores its state from the prefs */
    private static void restart() {
        // The chained assignment blanks all three fields, so leftover values from earlier in the
        // test cannot hide whether onCreate restores them.
        AppCtx.launcherFlag = AppCtx.sid = AppCtx.gid = "";
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void firstStartShowsTheGuideThenLoginAndALaterStartOpensLogin() {
        LoginActivity first = Robolectric.setupActivity(LoginActivity.class);
        // Without the launcher flag, LoginActivity finishes itself and starts the guide.
        assertTrue(first.isFinishing());
        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class,
                started(first, GuiderActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager_guider);
        assertEquals(3, pager.getAdapter().getCount());
        View experience = guide.findViewById(R.id.experience);
        // The button for entering the app stays hidden until the last of the three pages, index 2,
        // is shown.
        assertFalse(experience.isShown());
        pager.setCurrentItem(2, false);
        assertTrue(experience.isShown());
        experience.performClick();
        assertTrue(guide.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                started(guide, LoginActivity.class)).setup().get();
        assertFalse(login.isFinishing());

        restart();
        LoginActivity later = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(later.isFinishing());
        // Once the guide has been seen, the restarted login screen stays open and starts nothing.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void aSavedSessionOpensTheMainScreen() {
        // The flag is written through getPrefsEditor and the session through getEditor before the
        // restart, so the values AppCtx ends with can only come from storage.
        AppCtx.getPrefsEditor().putString("launcher", "1").commit();
        AppCtx.getEditor().putString("sid", "s1").putString("gid", "D0001").commit();
        restart();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        started(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("s1", AppCtx.sid);
        assertEquals("D0001", AppCtx.gid);
    }

    @Test
    public void theRightPairSavesTheSessionAndOpensMain() throws Exception {
        LoginActivity a = login("doctor01", "123456");
        started(a, MainActivity.class);
        assertTrue(a.isFinishing());
        String sid = b.find("doctors", "username", "doctor01").getString("sid");
        assertFalse(sid.isEmpty());
        // The sid the back end issued must match both in memory and in the preferences, and gid is
        // doctor01's D0001.
        assertEquals(sid, AppCtx.sid);
        assertEquals("D0001", AppCtx.gid);
        assertEquals(sid, AppCtx.getSharedPreferences().getString("sid", ""));
        assertEquals("D0001", AppCtx.getSharedPreferences().getString("gid", ""));
    }

    @Test
    public void refusals() {
        // Only the back end can reject a wrong password, so this toast is awaited, and no session
        // may be set.
        LoginActivity wrong = login("doctor01", "654321");
        awaitToast("密码错误");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals("", AppCtx.sid);
        // empty fields and bad lengths: the toast shows at once, before any request
        login("", "123456");
        assertEquals("用户名密码不能为空", toast());
        LoginActivity a = login("doctor01", "");
        assertEquals("用户名密码不能为空", toast());
        type(a, R.id.psw_login, "12345");
        click(a, R.id.login_login);
        assertEquals("密码长度错误", toast());
        // 5 and 19 characters both fall outside the accepted length and give the same toast. The
        // empty sid in the back end afterwards shows that none of these attempts logged in.
        type(a, R.id.psw_login, "1234567890123456789");
        click(a, R.id.login_login);
        assertEquals("密码长度错误", toast());
        assertEquals("", b.find("doctors", "username", "doctor01").optString("sid"));
    }
}
