/*
 * Robolectric tests for WxQrcodeActivity with doctor01 signed in. The first checks that the
 * binding QR code encodes the back end's bind URL. It then checks that saving writes one non-empty
 * picture, broadcasts a media-scan intent for that file and starts the launcher activity named in
 * the assertion. The second marks "/qrcode" as down before the screen opens, then checks that
 * saving only shows a toast and starts nothing.
 */
package com.braviro.radida.profile;

import static com.braviro.radida.account.Ui.click;
import static com.braviro.radida.account.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.WxQrcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WxQrcodeTest {

    @Test
    public void theBindingQrCodeIsShownSavedToTheGalleryAndWeChatOpened() throws Exception {
        BackEnd b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
        WxQrcodeActivity a = Robolectric.setupActivity(WxQrcodeActivity.class);
        // The expected text is the back end host, the bind path and uid D0001, the id this test
        // expects for doctor01. CardTest.decode reads the QR image back into text.
        assertEquals(b.host() + "/wechat/bind?uid=D0001", CardTest.decode(a.findViewById(R.id.qrcode_bind)));

        click(a, R.id.save_qrcode);
        assertEquals("进入扫一扫，通过右上角选择二维码", toast());
        // Exactly one entry is asserted, so any other file already in the public pictures
        // directory would fail this check.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Only the last broadcast intent is checked, so broadcasts sent earlier during setup do
        // not affect the result.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(saved[0]), sent.get(sent.size() - 1).getData());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQrCodeThatDidNotLoadIsNotSavedAndWeChatStaysClosed() throws Exception {
        BackEnd b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
        // The path is added to b.down before setupActivity, so it is down while the screen loads
        // its QR code. settle then lets the screen finish handling that before the save tap.
        b.down.add("/qrcode");
        WxQrcodeActivity a = Robolectric.setupActivity(WxQrcodeActivity.class);
        TestSupport.settle();
        click(a, R.id.save_qrcode);
        assertEquals("二维码未加载", toast());
        // A null result means no activity was started after the failed save, including the
        // launcher checked in the other test.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
