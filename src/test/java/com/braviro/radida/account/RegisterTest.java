/*
 * Drives the two-step doctor registration through Robolectric activities and checks both the
 * screens and what the back end from TestSupport.backEnd() stores. The main path starts at the
 * login form. It passes through step one (username and two passwords) and step two (phone and SMS
 * code), reads the issued code from the back end's auth_codes list, and then logs in with the new
 * account. The other two tests check each refusal toast of the two steps. setUp fetches the back
 * end before every test.
 */
package com.braviro.radida.account;

import static com.braviro.radida.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.common.SpiderMD5;
import com.braviro.radida.radidazj.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import org.json.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    /**
     * Fills the three fields of step one and presses next, returning the activity so callers can
     * read the toast or the next started intent. It does not wait, so a caller must await any
     * check that needs the back end, such as the duplicate-name lookup.
     */
    private RegistStep1Activity step1(String username, String password, String confirm) {
        RegistStep1Activity a = Robolectric.setupActivity(RegistStep1Activity.class);
        type(a, R.id.edit_userName, username);
        type(a, R.id.edit_password, password);
        type(a, R.id.edit_confirmPsw, confirm);
        click(a, R.id.next_regist1);
        return a;
    }

    /** the code the stand-in sent to the phone */
    private String code(String phone) throws Exception {
        // Reads the last entry of auth_codes, so it must run right after requesting a code for
        // this phone. The phone assertion makes sure the code read belongs to that phone.
        JSONArray codes = b.list("auth_codes");
        JSONObject last = codes.getJSONObject(codes.length() - 1);
        assertEquals(phone, last.getString("phone"));
        return last.getString("code");
    }

    @Test
    public void loginLeadsThroughBothStepsAndTheNewAccountLogsIn() throws Exception {
        LoginActivity login = form();
        click(login, R.id.regist_login);
        started(login, RegistStep1Activity.class);
        assertTrue(login.isFinishing());

        // Step one passes the credentials on as extras, and the second screen is built from that
        // same intent so it receives them.
        Intent next = started(step1("newdoc", "abc123", "abc123"), RegistActivity.class);
        assertEquals("newdoc", next.getStringExtra("username"));
        assertEquals("abc123", next.getStringExtra("password"));
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
        assertEquals("用户名：newdoc", ((TextView) a.findViewById(R.id.userName_regist)).getText().toString());
        type(a, R.id.edit_phone, "13912345678");
        click(a, R.id.getAuthCode);
        awaitToast("验证码已经发送到您的手机");
        // Once a code has been sent, the send button is no longer clickable.
        assertFalse(a.findViewById(R.id.getAuthCode).isClickable());
        type(a, R.id.edit_authCode, code("13912345678"));
        click(a, R.id.submit_regist);
        started(a, LoginActivity.class);
        assertEquals("注册成功", toast());
        JSONObject doctor = b.find("doctors", "username", "newdoc");
        // The stored password is the MD5 digest from SpiderMD5, not the text typed.
        assertEquals(SpiderMD5.MD5("abc123"), doctor.getString("password"));
        assertEquals("13912345678", doctor.getString("phone"));

        started(login("newdoc", "abc123"), MainActivity.class);
        // its profile loads: 我的 shows its number
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView number = main.findViewById(R.id.num_mine);
        // The number only appears once the profile answer arrives, so it is awaited instead of
        // read directly.
        TestSupport.await(() -> number.getText().toString().equals("小锐号: 100003"));
    }

    @Test
    public void stepOneRefusals() {
        // The first four refusals show their toast during the click, so toast() is read at once.
        // Only the name-taken check needs the back end and is awaited.
        RegistStep1Activity a = step1("", "abc123", "abc123");
        assertEquals("用户名或密码不能为空", toast());
        step1("bad name!", "abc123", "abc123");
        assertEquals("用户名不合法(中文、字母、数字、下划线组合)", toast());
        step1("newdoc", "abc", "abc");
        assertEquals("密码为6-16位字母数字下划线组合", toast());
        step1("newdoc", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", toast());
        // doctor01 already exists among the doctors, so step one must not start the second screen.
        a = step1("doctor01", "abc123", "abc123");
        awaitToast("该用户名已被注册");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void secondStepRefusals() throws Exception {
        // Builds step two directly from the same two extras step one would pass, without going
        // through step one.
        Intent intent = new Intent().putExtra("username", "newdoc").putExtra("password", "abc123");
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        type(a, R.id.edit_phone, "12345");
        click(a, R.id.getAuthCode);
        assertEquals("请输入正确的手机号", toast());
        type(a, R.id.edit_phone, "13900000001");
        click(a, R.id.getAuthCode);
        awaitToast("该手机号已注册");
        type(a, R.id.edit_phone, "13912345678");
        click(a, R.id.submit_regist);
        assertEquals("输入内容不能为空", toast());
        // The back end rejects the wrong code, and no doctor row for newdoc may exist afterwards.
        type(a, R.id.edit_authCode, "000000x");
        click(a, R.id.submit_regist);
        awaitToast("验证码错误");
        assertNull(b.find("doctors", "username", "newdoc"));
    }
}
