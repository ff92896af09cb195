/*
 * Exercises the settings area with doctor01 signed in before each test: the cache size and its
 * clearing, the rows that open sub-pages, logout, the about page with its update check and
 * download, and feedback. Update behaviour is controlled by setting AppCtx.remoteVersionCode and
 * AppCtx.remoteApkUrl directly. Lasting effects are checked through the back end's doctors and
 * feedbacks lists and through the shared preferences. For the download test, the binder of a
 * Robolectric-built DownloadService is registered with the application, so the about screen's bind
 * request connects to it.
 */
package com.braviro.radida.account;

import static com.braviro.radida.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.common.DownloadService;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        // Writes 2048 bytes into the cache directory before the screen is created, so the size
        // label can be checked on open. 2048 / 1024 shows as 2.00KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("2.00KB", text(a, R.id.cache_settings));
        click(a, R.id.cache_settings);
        // The click clears the cache right away: the label becomes 0B and the file is deleted.
        assertEquals("0B", text(a, R.id.cache_settings));
        assertFalse(cached.exists());
    }

    @Test
    public void theRowsOpenTheirPages() {
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        int[] rows = {R.id.changePsw_settings, R.id.helpCenter, R.id.feedback_settings, R.id.about_settings};
        Class<?>[] pages = {ChangePswActivity.class, HelpCenterActivity.class, FeedbackActivity.class, AboutActivity.class};
        // rows and pages are parallel arrays: clicking the i-th row must start the i-th page.
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            started(a, pages[i]);
        }
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        click(help, R.id.back_helpCenter);
        assertTrue(help.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        // MainActivity is opened first so the test can check that logout finishes it as well as
        // the settings screen.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        click(a, R.id.logout);
        started(a, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(a.isFinishing());
        // Logout clears the session in three places: the doctor's sid in the back end, AppCtx.sid,
        // and the sid in the preferences.
        assertEquals("", b.find("doctors", "username", "doctor01").getString("sid"));
        assertEquals("", AppCtx.sid);
        assertEquals("", AppCtx.getSharedPreferences().getString("sid", ""));
        // the guide stays seen: the next start opens the login form
        AppCtx.launcherFlag = "";
        // Blanking launcherFlag and calling onCreate again imitates a new process. A LoginActivity
        // that stays open shows the flag was read back from storage, because on a first start the
        // login screen finishes and opens the guide.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(Robolectric.setupActivity(LoginActivity.class).isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        // With a remote code of 0 the check reports the current version as the latest; with 2 it
        // shows an AlertDialog offering the update.
        AppCtx.remoteVersionCode = 0;
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("V1.0", text(a, R.id.version));
        click(a, R.id.checkUpdate);
        assertEquals("当前版本是最新版本", toast());
        AppCtx.remoteVersionCode = 2;
        click(a, R.id.checkUpdate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.explain);
        started(a, ExplainActivity.class);
    }

    @Test
    public void leavingAboutDuringADownloadReleasesTheService() {
        Application app = RuntimeEnvironment.getApplication();
        AppCtx.remoteVersionCode = 2;
        AppCtx.remoteApkUrl = b.host() + "/doctor/files/radida.apk";
        Intent intent = new Intent(app, DownloadService.class).putExtra("url", AppCtx.remoteApkUrl);
        // Registers the binder of a created DownloadService for its component, so the about
        // screen's bindService gets a working connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class, intent).create().get().onBind(intent));
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        click(about.get(), R.id.checkUpdate);
        // Accepting the update dialog starts the download, and the progress dialog it shows is
        // then the latest dialog.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        click(about.get(), R.id.back_about);
        // Destroying the screen must unbind exactly one connection and dismiss the progress dialog
        // while the download continues.
        about.pause().stop().destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(progress.isShowing());
        // the download goes on, opens the installer and stops its service
        TestSupport.await(() -> shadowOf(app).getNextStoppedService() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void feedbackIsStoredAndEmptyFieldsAreRefused() throws Exception {
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        // The two fields are checked one at a time: a missing content is reported first, then a
        // missing contact. Only a complete form is sent.
        type(a, R.id.contact_way_feedback, "13900000001");
        click(a, R.id.send_feedback);
        assertEquals("请输入反馈内容", toast());
        type(a, R.id.edit_feedback, "列表加载慢");
        type(a, R.id.contact_way_feedback, "");
        click(a, R.id.send_feedback);
        assertEquals("请输入联系方式", toast());
        type(a, R.id.contact_way_feedback, "13900000001");
        click(a, R.id.send_feedback);
        awaitToast("发送成功");
        assertTrue(a.isFinishing());
        // The stored row carries doctor01's gid, D0001, which comes from the session and not from
        // the form.
        JSONObject stored = b.list("feedbacks").getJSONObject(0);
        assertEquals("D0001", stored.getString("user_gid"));
        assertEquals("列表加载慢", stored.getString("content"));
        assertEquals("13900000001", stored.getString("contact_way"));
    }
}
