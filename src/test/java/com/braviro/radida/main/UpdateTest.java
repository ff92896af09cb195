package com.braviro.radida.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.account.Ui;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.common.DownloadService;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        AppCtx.remoteVersionCode = 0;
        TestSupport.signIn(b, "doctor01");
    }

    /** the main screen once its version check has answered */
    private MainActivity openMain() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        TestSupport.await(() -> AppCtx.remoteVersionCode > 0);
        return a;
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgress() throws Exception {
        b.data.getJSONObject("app").put("version_num", "2");
        openMain();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        String url = b.host() + "/doctor/files/radida.apk";
        assertEquals(url, AppCtx.remoteApkUrl);
        // the host binds the service the app starts
        Intent intent = new Intent(app, DownloadService.class).putExtra("url", url);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(intent));

        Ui.press(offer, DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("url"));
        TestSupport.await(() -> !progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar1)).getProgress());
        assertEquals("当前进度 ： 100%", ((TextView) progress.findViewById(R.id.currentPos)).getText().toString());
        File apk = new File(app.getExternalCacheDir(), "radida.apk");
        assertEquals(b.data.getJSONObject("app").getLong("apk_size"), apk.length());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void laterDoesNothingAndAnEqualVersionOffersNothing() throws Exception {
        b.data.getJSONObject("app").put("version_num", "2");
        openMain();
        Ui.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        b.data.getJSONObject("app").put("version_num", "1");
        AppCtx.remoteVersionCode = 0;
        openMain();
        assertEquals(1, AppCtx.remoteVersionCode);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
