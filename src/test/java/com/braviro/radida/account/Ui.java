/*
 * Static helpers that act on Robolectric activities the way a user would: typing into EditTexts,
 * clicking views, pressing dialog buttons, reading or awaiting the latest toast, and checking
 * which activity a screen started. login() builds on form(), which opens the login screen with the
 * guide marked as seen and no session.
 */
package com.braviro.radida.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.braviro.radida.TestSupport;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.*;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps the account and main-screen tests share. */
public final class Ui {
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

    /** a dialog button: the dialog handles it on the main looper */
    public static void press(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        // Idling the main looper runs the handler work the dialog posted for the click, so callers
        // see its effects right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waits for the next activity the screen opens and checks its class */
    public static Intent started(Activity a, Class<?> expected) {
        // peek waits without consuming the intent, and the get then removes it, so each call
        // checks one started activity and the next call sees the following one.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** the login form: guide seen, no session */
    public static LoginActivity form() {
        // Setting the flag and clearing sid keeps LoginActivity from redirecting to the guide or
        // to the main screen.
        AppCtx.launcherFlag = "1";
        AppCtx.sid = "";
        return Robolectric.setupActivity(LoginActivity.class);
    }

    public static LoginActivity login(String username, String password) {
        LoginActivity a = form();
        type(a, R.id.userName_login, username);
        type(a, R.id.psw_login, password);
        click(a, R.id.login_login);
        return a;
    }
}
