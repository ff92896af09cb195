package com.braviro.radida.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braviro.radida.TestSupport;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.LoginActivity;
import com.braviro.radida.radidazj.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Small steps the account and main-screen tests share. */
public final class Ui {
    private Ui() {
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void awaitToast(String text) {
        TestSupport.await(() -> text.equals(toast()));
    }

    /** presses a button of a dialog: the dialog handles it on the main looper */
    public static void press(android.app.Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** lets a request that shows nothing answer: runs the main looper for half a second */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }

    /** the next activity the screen opens, waiting for it; asserts its class */
    public static Intent started(Activity a, Class<?> expected) {
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** the login form: guide already seen, no session */
    public static LoginActivity form() {
        AppCtx.launcherFlag = "1";
        AppCtx.sid = "";
        return Robolectric.setupActivity(LoginActivity.class);
    }

    /** the login form with the pair sent */
    public static LoginActivity login(String username, String password) {
        LoginActivity a = form();
        type(a, R.id.userName_login, username);
        type(a, R.id.psw_login, password);
        click(a, R.id.login_login);
        return a;
    }
}
