/*
 * Checks the main screen's update offer. Each test writes a version string into the fake server's
 * "app" record, opens MainActivity and waits for the version check to land in AppCtx. With "2" an
 * offer dialog appears, and accepting it starts DownloadService, whose progress dialog reaches
 * 100% before the saved apk is handed to a VIEW intent and the service stops. Declining starts
 * nothing, and "1" brings no offer.
 */
package com.braviro.radida.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.braviro.radida.TestSupport;
import com.braviro.radida.account.Ui;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.common.DownloadService;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private BackEnd b;
    private Application app;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(b, "doctor01");
    }

    /** the main screen once its version check has answered */
    private void openMain(String remoteVersion) throws Exception {
        // The version is set before the activity exists, so the first check the activity makes
        // already reads it.
        b.data.getJSONObject("app").put("version_num", remoteVersion);
        // Zeroing the shared code lets the await below tell this answer from one left by an
        // earlier openMain, which one test calls twice.
        AppCtx.remoteVersionCode = 0;
        Robolectric.setupActivity(MainActivity.class);
        TestSupport.await(() -> AppCtx.remoteVersionCode > 0);
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgress() throws Exception {
        openMain("2");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        String url = b.host() + "/doctor/files/radida.apk";
        assertEquals(url, AppCtx.remoteApkUrl);
        // the host binds the service the app starts
        Intent intent = new Intent(app, DownloadService.class).putExtra("url", url);
        // A real service instance built with the same url extra; its binder is registered for the
        // component, so the bind the app makes after the accept tap connects to this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(intent));

        Ui.press(offer, DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Accepting starts the service with the apk url as its "url" extra.
        assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("url"));
        // The progress dialog closes once the download ends; its bar and label are read
        // afterwards.
        TestSupport.await(() -> !progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar1)).getProgress());
        assertEquals("当前进度 ： 100%", ((TextView) progress.findViewById(R.id.currentPos)).getText().toString());
        // A file length equal to the record's apk_size shows the whole apk was written into the
        // external cache dir.
        assertEquals(b.data.getJSONObject("app").getLong("apk_size"),
                new File(app.getExternalCacheDir(), "radida.apk").length());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void laterDoesNothingAndAnEqualVersionOffersNothing() throws Exception {
        openMain("2");
        // Declining closes the offer without starting the download service.
        Ui.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        openMain("1");
        // The latest dialog is still the dismissed one, so no new offer was shown for an equal
        // version.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
