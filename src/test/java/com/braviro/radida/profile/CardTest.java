/*
 * Tests the business card screen, which setUp builds from a UserInfo extra for doctor01. decode
 * reads the QR image back through ZXing, and page fetches the link it holds, so the tests check
 * both the encoded link and the page the backend serves for it. The sharing test first clicks
 * share with no app able to take the send, then registers a fake chat-app activity that accepts
 * text/plain sends. It answers that activity's request with RESULT_CANCELED and checks the toast
 * each outcome produces. The last test opens a card with a null UserInfo.
 */
package com.braviro.radida.profile;

import static com.braviro.radida.account.Ui.click;
import static com.braviro.radida.account.Ui.toast;
import static com.braviro.radida.profile.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.MyCardActivity;
import com.braviro.radida.radidazj.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    private MyCardActivity card;

    @Before
    public void setUp() throws Exception {
        BackEnd b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
        UserInfo info = new UserInfo("王医生", "第一人民医院", "100001", "副主任医师", "");
        card = Robolectric.buildActivity(MyCardActivity.class, new Intent().putExtra("userinfo", info)).setup().get();
    }

    /** the text a QR image holds */
    static String decode(ImageView view) throws Exception {
        // The QR image may be set after setup, and until then the drawable is not a
        // BitmapDrawable.
        TestSupport.await(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bm = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel in row-major order with a stride equal to the
        // width, the layout RGBLuminanceSource reads.
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // decode throws if no QR code is found, so an unreadable image fails the test instead of
        // returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
    }

    static String page(String url) throws Exception {
        // Fetches the URL with plain java.net and reads it as UTF-8; try-with-resources closes the
        // stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theCardShowsTheDoctorWithAQrCodeOfTheirCard() throws Exception {
        assertEquals("王医生", text(card, R.id.name_card));
        assertEquals("小锐号:100001", text(card, R.id.num_card));
        assertEquals("副主任医师", text(card, R.id.professtion_card));
        String link = decode(card.findViewById(R.id.qrcode_card));
        // The link is Urls.share_card followed by a params query; instead of decoding params, the
        // test checks the page it leads to.
        assertTrue(link.startsWith(Urls.share_card + "?params="));
        assertTrue(page(link).contains("<p>王医生</p><p></p><p>第一人民医院</p><p>100001</p>"));
    }

    @Test
    public void sharingHandsTheCardLinkToWeChatAndReportsItsAnswer() throws Exception {
        click(card, R.id.wechat);
        // No installed activity resolves the send intent yet, so the screen reports failure.
        assertEquals("WEIXIN 分享失败啦", toast());

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The fake activity plus an ACTION_SEND, text/plain, DEFAULT filter makes the share intent
        // resolve to that package.
        shadowOf(card.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(card.getPackageManager()).addIntentFilterForActivity(weChat, filter);
        click(card, R.id.wechat);
        // The share is started for a result, so the test can feed the cancel answer back.
        Intent sent = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("王医生 " + Urls.share_card + "?params="));
        // substring(4) drops the three-character name and the space after it, leaving only the
        // link.
        assertTrue(page(text.substring(4)).contains("<p>副主任医师</p>"));
        shadowOf(card).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals("WEIXIN 分享取消了", toast());
    }

    @Test
    public void aCardOpenedBeforeTheProfileLoadedIsNotShared() throws Exception {
        // the mine screen hands on AppCtx.userInfo, null until the profile has loaded
        MyCardActivity bare = Robolectric.buildActivity(MyCardActivity.class,
                new Intent().putExtra("userinfo", (UserInfo) null)).setup().get();
        // With no UserInfo, share is refused with a toast, yet a QR code for the card link is
        // still drawn.
        click(bare, R.id.wechat);
        assertEquals("名片信息未加载", toast());
        assertTrue(decode(bare.findViewById(R.id.qrcode_card)).startsWith(Urls.share_card));
    }
}
