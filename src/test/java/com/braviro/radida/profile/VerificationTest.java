/*
 * Tests the four-step verification flow. Each step activity is started separately, and step two
 * and step three get the intent the step before produced. All of them write into the shared draft
 * AppCtx.userVerify, which setUp replaces with a fresh one for doctor02. The main test fills every
 * step, answers the image pick and crop requests with fake results, then reads the stored profile
 * from BackEnd to check each field and that the photo bytes survive Base64 unchanged. The other
 * tests cover step three's input checks and a failed submit, and the skip buttons of steps two and
 * three.
 */
package com.braviro.radida.profile;

import static com.braviro.radida.account.Ui.awaitToast;
import static com.braviro.radida.account.Ui.click;
import static com.braviro.radida.account.Ui.started;
import static com.braviro.radida.account.Ui.toast;
import static com.braviro.radida.account.Ui.type;
import static com.braviro.radida.profile.MineTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.UserVerify;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.PersionalInfoActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SelfIntroductionActivity;
import com.braviro.radida.radidazj.SelfIntroduction_Step2Activity;
import com.braviro.radida.radidazj.SelfIntroduction_Step3Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor02");
        AppCtx.userVerify = new UserVerify();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is absent.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void pickItem(int item) {
        // Taps an item in the most recently shown AlertDialog, so it must follow the click that
        // opened that list dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** the intent a screen started for a result, answered with the given data */
    private static Intent answer(Activity a, String action, Intent data) {
        // Taking the next for-result start removes it, so answers must come in the order the
        // screen asked: pick first, then crop.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        return asked;
    }

    @Test
    public void theFourStepsStoreTheSubmissionWithItsImages() throws Exception {
        PersionalInfoActivity info = Robolectric.setupActivity(PersionalInfoActivity.class);
        type(info, R.id.edit_name_baseinfo, "张医生");
        type(info, R.id.hospital_baseinfo, "中心医院");
        type(info, R.id.office_baseinfo, "超声科");
        click(info, R.id.layout_sex);
        // Item 1 of the sex list shows the female label and is stored as gender F.
        pickItem(1);
        assertEquals("女", text(info, R.id.sex_baseinfo));
        click(info, R.id.city_baseinfo);
        ListView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.listView_province);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.listView_city);
        // Both lists fill asynchronously; before a province is chosen the city list has one entry,
        // and province 1 gives two, of which city 0 is stored as city_id 10101.
        TestSupport.await(() -> provinces.getAdapter() != null && cities.getAdapter() != null);
        assertEquals(1, cities.getAdapter().getCount());
        shadowOf(provinces).performItemClick(1);
        TestSupport.await(() -> cities.getAdapter().getCount() == 2);
        shadowOf(cities).performItemClick(0);
        assertEquals("杭州", text(info, R.id.city_baseinfo));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Waits until the private professionals list holds four titles so that the career dialog
        // has items; reflection failures are rethrown unchecked because the wait condition cannot
        // throw checked exceptions.
        TestSupport.await(() -> {
            try {
                return ((List<?>) field(info, "professionals")).size() == 4;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        click(info, R.id.layout_career);
        // Item 0 of the career list is stored as title_id 1.
        pickItem(0);
        assertEquals("主任医师", text(info, R.id.career_baseinfo));
        click(info, R.id.nextStep_baseInfo);
        started(info, SelfIntroductionActivity.class);

        SelfIntroductionActivity intro = Robolectric.setupActivity(SelfIntroductionActivity.class);
        type(intro, R.id.goodat_self, "腹部超声");
        type(intro, R.id.self_introduction, "十年超声诊断");
        click(intro, R.id.nextStep_self_introduction);
        Intent toStep2 = started(intro, SelfIntroduction_Step2Activity.class);

        SelfIntroduction_Step2Activity step2 = Robolectric.buildActivity(SelfIntroduction_Step2Activity.class, toStep2).setup().get();
        click(step2, R.id.nextStep_step2);
        // Step two refuses to go on without a head photo.
        assertEquals("请先选择头像", toast());
        click(step2, R.id.image_photo_step2);
        ((PopupWindow) field(step2, "menuWindow")).getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The pick answer's content URI must come back as the data of the crop request, which is
        // then answered with a 150×150 bitmap in the data extra.
        answer(step2, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = answer(step2, "com.android.camera.action.CROP",
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        click(step2, R.id.nextStep_step2);
        Intent toStep3 = started(step2, SelfIntroduction_Step3Activity.class);
        // Step two writes the cropped image to a file and passes its path both in the photo extra
        // and in the draft.
        File photo = new File(toStep3.getStringExtra("photo"));
        assertEquals(photo.getPath(), AppCtx.userVerify.getPhoto());

        SelfIntroduction_Step3Activity step3 = Robolectric.buildActivity(SelfIntroduction_Step3Activity.class, toStep3).setup().get();
        type(step3, R.id.careerNum, "330100000002");
        type(step3, R.id.idCard, "330102198001010022");
        click(step3, R.id.commit_step3);
        awaitToast("提交认证信息成功");
        started(step3, MainActivity.class);
        JSONObject stored = b.find("profiles", "doctor_gid", "D0002");
        // Joining the fields with a bar compares them in one assert, so a mismatch shows all
        // eleven at once; approve_state 0 marks a new submission.
        assertEquals("张医生|F|10101|中心医院|超声科|1|腹部超声|十年超声诊断|330100000002|330102198001010022|0",
                String.join("|", stored.getString("real_name"), stored.getString("gender"), stored.getString("city_id"),
                        stored.getString("ins_name"), stored.getString("department_name"), stored.getString("title_id"),
                        stored.getString("field"), stored.getString("description"), stored.getString("practice_code"),
                        stored.getString("identity_num"), stored.getString("approve_state")));
        // The stored photo must be exactly the file's bytes in Base64.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Base64.getDecoder().decode(stored.getString("photo")));
        assertTrue(stored.getString("prove_img").length() > 0);
    }

    @Test
    public void stepThreeRefusesWrongNumbersAndClosesItsDialogOnAnyAnswer() throws Exception {
        SelfIntroduction_Step3Activity step3 = Robolectric.setupActivity(SelfIntroduction_Step3Activity.class);
        // A 17-digit ID number, one short of 18, is refused; each field is cleared before the next
        // check so that only one value is wrong at a time.
        type(step3, R.id.idCard, "33010219800101002");
        click(step3, R.id.commit_step3);
        assertEquals("请输入正确的身份证号码", toast());
        type(step3, R.id.idCard, "");
        type(step3, R.id.careerNum, "1234567890123456");
        click(step3, R.id.commit_step3);
        assertEquals("请输入正确的职业证编号", toast());
        type(step3, R.id.careerNum, "");
        type(step3, R.id.certificateNum, "1234567890123456789012345678901");
        click(step3, R.id.commit_step3);
        assertEquals("请输入正确的资格证编号", toast());
        // These refusals happen before any request, so no progress dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());

        // a session ended elsewhere: the answer is not 200, the dialog closes with the server's word and nothing is stored
        type(step3, R.id.certificateNum, "");
        AppCtx.sid = "expired";
        click(step3, R.id.commit_step3);
        // The progress dialog is up while the request runs and must close once the server's
        // message arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitToast("账号在其他设备登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(step3).getNextStartedActivity());
        // The profile exists but gets no approve_state, so nothing from the failed submit was
        // stored.
        assertFalse(b.find("profiles", "doctor_gid", "D0002").has("approve_state"));
    }

    @Test
    public void skippingStepThreeDropsTheDraftAndClosesItsSteps() {
        SelfIntroduction_Step3Activity step3 = Robolectric.setupActivity(SelfIntroduction_Step3Activity.class);
        click(step3, R.id.skip_self_introduction_step3);
        Intent main = started(step3, MainActivity.class);
        // Skipping drops the draft entirely.
        assertNull(AppCtx.userVerify);
        // the open main screen comes back and the steps above it, which read the dropped draft, close
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Puts a draft back so the static AppCtx does not end the test with null.
        AppCtx.userVerify = new UserVerify();
    }

    @Test
    public void stepTwoCanBeSkippedWithoutAPhoto() {
        SelfIntroduction_Step2Activity step2 = Robolectric.setupActivity(SelfIntroduction_Step2Activity.class);
        click(step2, R.id.skip_step2);
        // Skipping step two starts step three without a photo extra.
        assertFalse(started(step2, SelfIntroduction_Step3Activity.class).hasExtra("photo"));
    }
}
