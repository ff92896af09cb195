/*
 * Tests the forgotten-password reset and the signed-in password change against a back end that is
 * reset before each test. Each check reads the stored doctor record to confirm what was saved. The
 * seeded doctor01 starts with the MD5 of 123456, and every successful change is followed by a
 * login with the new password. Refusals are checked by their toast text and by the stored hash
 * staying unchanged.
 */
package com.braviro.radida.account;

import static com.braviro.radida.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.*;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.common.SpiderMD5;
import com.braviro.radida.radidazj.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import org.json.JSONArray;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    /**
     * Reads the stored hash directly from the back end rather than through the app.
     */
    private String password() throws Exception {
        return b.find("doctors", "username", "doctor01").getString("password");
    }

    private ForgetPswActivity forget(String code, String psw, String confirm) {
        // The phone extra is what the screen masks for display, so 13900000001 is shown as
        // 139****0001.
        ForgetPswActivity a = Robolectric.buildActivity(ForgetPswActivity.class,
                new Intent().putExtra("phone", "13900000001")).setup().get();
        type(a, R.id.edit_authCode, code);
        type(a, R.id.edit_newPsw, psw);
        type(a, R.id.edit_confirmPsw, confirm);
        return a;
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPswActivity a = forget("", "", "");
        assertEquals("139****0001", ((TextView) a.findViewById(R.id.userPhone)).getText().toString());
        click(a, R.id.getAuthCode);
        awaitToast("验证码已经发送到您的手机");
        TextView button = a.findViewById(R.id.getAuthCode);
        // Right after a successful send, the button is locked and shows the countdown.
        assertFalse(button.isClickable());
        assertTrue(button.getText().toString().endsWith(" s"));
        JSONArray codes = b.list("auth_codes");
        // The last entry in the list is taken as the code issued by the click above.
        type(a, R.id.edit_authCode, codes.getJSONObject(codes.length() - 1).getString("code"));
        type(a, R.id.edit_newPsw, "newpass1");
        type(a, R.id.edit_confirmPsw, "newpass1");
        click(a, R.id.save_findPsw);
        awaitToast("修改成功");
        assertTrue(a.isFinishing());
        // The back end stores MD5 hashes, so the expected password is hashed before comparing.
        assertEquals(SpiderMD5.MD5("newpass1"), password());
        started(login("doctor01", "newpass1"), MainActivity.class);
    }

    @Test
    public void resetRefusals() throws Exception {
        // The empty code and the mismatched passwords are read from the toast at once. The wrong
        // code is awaited because its refusal comes back from the server.
        click(forget("", "newpass1", "newpass1"), R.id.save_findPsw);
        assertEquals("输入内容不能为空", toast());
        click(forget("123456", "newpass1", "newpass2"), R.id.save_findPsw);
        assertEquals("两次密码不一致", toast());
        click(forget("123456x", "newpass1", "newpass1"), R.id.save_findPsw);
        awaitToast("验证码错误");
        // None of the three refusals changes the stored hash of 123456.
        assertEquals(SpiderMD5.MD5("123456"), password());
    }

    private ChangePswActivity change(String old, String psw, String confirm) {
        // setupActivity takes the activity through create, start and resume before the fields are
        // typed.
        ChangePswActivity a = Robolectric.setupActivity(ChangePswActivity.class);
        type(a, R.id.edit_oldPsw, old);
        type(a, R.id.edit_newPsw, psw);
        type(a, R.id.confirm_newPsw, confirm);
        click(a, R.id.finish_changePsw);
        return a;
    }

    @Test
    public void theChangedPasswordLogsIn() throws Exception {
        // The change screen needs a session, and signIn provides one without going through the
        // login screen.
        TestSupport.signIn(b, "doctor01");
        ChangePswActivity a = change("123456", "newpass1", "newpass1");
        // A successful change is expected to open the main screen; the toast is read after that.
        started(a, MainActivity.class);
        assertEquals("修改成功", toast());
        assertEquals(SpiderMD5.MD5("newpass1"), password());
        started(login("doctor01", "newpass1"), MainActivity.class);
    }

    @Test
    public void changeRefusalsAndTheStandInChecksTheOldPassword() throws Exception {
        TestSupport.signIn(b, "doctor01");
        change("123456", "newpass1", "newpass2");
        assertEquals("新密码不一致", toast());
        change("123456", "new", "new");
        assertEquals("密码长度错误", toast());
        // Nothing on screen is awaited for a wrong old password. settle gives the server's answer
        // time to arrive, then the test checks that no screen was opened.
        ChangePswActivity a = change("wrong1", "newpass1", "newpass1");
        TestSupport.settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(SpiderMD5.MD5("123456"), password());
    }

    @Test
    public void eachEyeShowsAndHidesItsOwnField() {
        ChangePswActivity a = Robolectric.setupActivity(ChangePswActivity.class);
        EditText old = a.findViewById(R.id.edit_oldPsw), psw = a.findViewById(R.id.edit_newPsw);
        // One click on each eye shows both fields in plain text. A second click on eyes1 hides the
        // old password again.
        click(a, R.id.eyes1);
        click(a, R.id.eyes2);
        assertFalse(old.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a, R.id.eyes1);
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
