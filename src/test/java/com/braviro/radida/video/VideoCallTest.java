/*
 * Robolectric tests of video calls between doctor01 and patient number 1001, started from a
 * pending case screen or from the video screen. VideoServer's static calls set the patient online
 * and make it answer, reject or call in. Tests read GalnefenConnStatus to follow each call. setUp
 * resets shared state, records every MediaPlayer created, signs in, opens MainActivity and waits
 * for status 1 before any test runs. The main looper is advanced by hand with idle and idleFor, so
 * rings, dialogs, timeouts and the call time limit only run when a test moves the clock.
 */
package com.braviro.radida.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_IllnessCase;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.IpVedioConnectedActivity;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SeeDoctorClickToActivity;
import com.braviro.radida.radidazj.VideoActivity;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.GalnefenConnStatus;
import com.galnefen.connectevent.sdk.VideoServer;
import com.galnefen.connectevent.utils.AudioPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Calling the patient: from a pending case (V2_2) and from the video screen (V2_4), with the video server as a device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoCallTest.App.class)
public class VideoCallTest {
    /** the app with a media device that plays every sound for 90 s (set before AppCtx makes its ring player) */
    public static class App extends AppCtx {
        @Override
        public void onCreate() {
            // Every source gets a 90000 ms duration, so a sound only completes once the clock has
            // moved that far, as the busy-tone test does with idleFor(90000).
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
            super.onCreate();
        }
    }

    private BackEnd b;
    private MainActivity main;
    /**
     * Filled in creation order by the create listener set in setUp, so the last entry is always
     * the newest player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        // These are static, so JUnit does not rebuild them per test; each is reset here so one
        // test's call state cannot carry into the next.
        VideoServer.reset();
        CallingData.reset(true);
        AppCtx.client = null;
        // Registered before MainActivity is set up, so players created during login are recorded
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // the doctor logs in: MainActivity logs in to the video server too
        TestSupport.signIn(b, "doctor01");
        main = Robolectric.setupActivity(MainActivity.class);
        // Status 1 is also the value the tests expect once a call has ended, so each test starts
        // from that state.
        TestSupport.await(() -> GalnefenConnStatus.getCurConnStatus() == 1);
    }

    private static void idle() {
        // Runs every main-looper task that is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis, running the tasks that fall due in that
        // span, such as ring timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    private static boolean dialogShowing() {
        // getLatestDialog is null before any dialog has been shown, so it is checked before
        // isShowing is called.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** a pending video case, its info loaded: the page with "video now" */
    private SeeDoctorClickToActivity openCase(View[] page) {
        SeeDoctorClickToActivity a = Robolectric.buildActivity(SeeDoctorClickToActivity.class,
                new Intent().putExtra("request_gid", "R0001").putExtra("type", "V")).setup().get();
        // Polls until the info fragment has a view and a non-empty patient name, so "video now" is
        // only tapped on loaded data; the view is handed back through the array.
        TestSupport.await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof Fragment_SeeDoctorClickTo_IllnessCase && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null && ((TextView) page[0].findViewById(R.id.paientName)).getText().length() > 0;
        });
        return a;
    }

    /** "video now" on the case; the ring and the waiting dialog start */
    private SeeDoctorClickToActivity callFromCase() {
        View[] page = new View[1];
        SeeDoctorClickToActivity a = openCase(page);
        page[0].findViewById(R.id.video_now).performClick();
        // The ring plays through the shared AppCtx.mediaPlayer and must already be playing right
        // after the tap.
        assertTrue(AppCtx.mediaPlayer.isPlaying());
        assertTrue(dialogShowing());
        // Runs the work posted by the tap before the caller continues; the offline test reads its
        // toast right after this.
        idle();
        return a;
    }

    /**
     * Extras the video screen is opened with, using case R0001's phone, name and code and the
     * given gid.
     */
    private static Intent videoScreen(String gid) {
        return new Intent().putExtra("paientPhone", "13700000001").putExtra("paientName", "张伟")
                .putExtra("request_code", "ZD20240601").putExtra("request_gid", gid);
    }

    /** the video screen's call: the patient's number asked for, then the call screen as the app starts it */
    private ActivityController<IpCallActivity> callFromVideoScreen() {
        Robolectric.setupService(AudioPlayerService.class);
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, videoScreen("R0001")).setup().get();
        v.findViewById(R.id.clickToVideo).performClick();
        // The call intent appears only after background work, so the test waits for it without
        // consuming it.
        TestSupport.await(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent call = started(v, IpCallActivity.class);
        // The intent must carry 1001, the number the tests set online, and the type value 102.
        assertEquals("1001", call.getStringExtra(IpCallActivity.EXTRA_NUMBER));
        assertEquals(102, call.getIntExtra(IpCallActivity.EXTRA_TYPE, 0));
        // The call screen is built from the app's own intent, so it runs on exactly what the video
        // screen sent.
        ActivityController<IpCallActivity> c = Robolectric.buildActivity(IpCallActivity.class, call).setup();
        idle();
        return c;
    }

    private String lastSound() {
        // The last path segment of the newest player's source is the sound's raw resource name, as
        // the busy test confirms with getIdentifier.
        return shadowOf(players.get(players.size() - 1)).getSourceUri().getLastPathSegment();
    }

    @Test
    public void caseCallRingsConnectsToTheVideoScreenAndHangUpReportsTheEnd() throws Exception {
        // The patient is set online before the call, so the call goes out and the status reads 2
        // while it rings.
        VideoServer.online("1001", true);
        SeeDoctorClickToActivity a = callFromCase();
        assertEquals(2, GalnefenConnStatus.getCurConnStatus());

        // After answer and idle, the ring and the waiting dialog stop, and the connected screen is
        // started with the case gid.
        VideoServer.answer();
        idle();
        assertFalse(AppCtx.mediaPlayer.isPlaying());
        assertFalse(dialogShowing());
        Intent video = started(a, IpVedioConnectedActivity.class);
        assertEquals("R0001", video.getStringExtra("request_gid"));

        ActivityController<IpVedioConnectedActivity> c = Robolectric.buildActivity(IpVedioConnectedActivity.class, video).setup();
        // Setting up the connected screen moves the status to 4.
        assertEquals(4, GalnefenConnStatus.getCurConnStatus());
        c.get().findViewById(R.id.end_vediocall_btn).performClick();
        assertEquals(1, GalnefenConnStatus.getCurConnStatus());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // The ended call is stored in video_calls in the background after the screen closes, so
        // the test waits for that one row.
        TestSupport.await(() -> b.list("video_calls").length() == 1);
        assertEquals("R0001", b.list("video_calls").getJSONObject(0).getString("request_gid"));
    }

    @Test
    public void theCallEndsAtItsTimeLimit() {
        VideoServer.online("1001", true);
        SeeDoctorClickToActivity a = callFromCase();
        VideoServer.answer();
        idle();
        IpVedioConnectedActivity v = Robolectric.buildActivity(IpVedioConnectedActivity.class,
                started(a, IpVedioConnectedActivity.class)).setup().get();
        // After nine minutes the call is still connected; one more minute, ten in total, ends it
        // and finishes the screen.
        idleFor(9 * 60 * 1000);
        assertEquals(4, GalnefenConnStatus.getCurConnStatus());
        idleFor(60 * 1000);
        assertEquals(1, GalnefenConnStatus.getCurConnStatus());
        assertTrue(v.isFinishing());
    }

    @Test
    public void hangingUpWhileItRingsStopsTheRing() {
        VideoServer.online("1001", true);
        SeeDoctorClickToActivity a = callFromCase();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.hurryup_wait)).performClick();
        // idle runs the hang-up's posted work. Afterwards the status is 1, and there is no toast
        // and no started screen.
        idle();
        assertEquals(1, GalnefenConnStatus.getCurConnStatus());
        assertFalse(AppCtx.mediaPlayer.isPlaying());
        assertFalse(dialogShowing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anOfflineDecliningOrSilentPatientIsToldAndTheRingStops() {
        // No patient is online yet, so this first call must get the offline toast and stop
        // ringing.
        callFromCase();
        assertEquals("对方不在线", ShadowToast.getTextOfLatestToast());
        assertFalse(AppCtx.mediaPlayer.isPlaying());

        // The second call is rejected; the third is left unanswered for 60 seconds, enough for the
        // no-answer toast and status 1.
        VideoServer.online("1001", true);
        callFromCase();
        VideoServer.reject();
        idle();
        assertEquals("对方拒绝了你的视频请求", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());

        callFromCase();
        idleFor(60 * 1000);
        assertEquals("对方无应答", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GalnefenConnStatus.getCurConnStatus());
    }

    @Test
    public void aCallRefusedAfterHomeOnTheVideoScreenStopsTheRing() {
        // The home-key broadcast reaches the open video screen, and the status then reads 0; a
        // later call from a case must neither ring nor show the dialog.
        Robolectric.buildActivity(VideoActivity.class, videoScreen("R0001")).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(0, GalnefenConnStatus.getCurConnStatus());
        VideoServer.online("1001", true);
        callFromCase();
        assertFalse(AppCtx.mediaPlayer.isPlaying());
        assertFalse(dialogShowing());
    }

    @Test
    public void aPatientsCallRingsOnTheCaseAndHangUpStopsIt() {
        SeeDoctorClickToActivity a = openCase(new View[1]);
        VideoServer.online("1001", true);
        // VideoServer.call is expected to refuse number "0" and accept main.nube, the number
        // MainActivity holds.
        assertFalse(VideoServer.call("1001", "0"));
        assertTrue(VideoServer.call("1001", main.nube));
        idle();
        // The incoming call uses the same shared player and waiting dialog as an outgoing one, and
        // the same hurryup_wait button ends it.
        assertTrue(AppCtx.mediaPlayer.isPlaying());
        assertTrue(dialogShowing());
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.hurryup_wait)).performClick();
        idle();
        assertEquals(1, GalnefenConnStatus.getCurConnStatus());
        assertFalse(AppCtx.mediaPlayer.isPlaying());
        assertFalse(dialogShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theVideoScreenShowsTheLastReminderAndSendsTheChosenTime() throws Exception {
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, videoScreen("R0001")).setup().get();
        ((Spinner) v.findViewById(R.id.spinner_video)).setSelection(2);
        // Spinner position 2 must be stored as time "30", together with the case phone.
        v.findViewById(R.id.sure_video).performClick();
        TestSupport.await(() -> "提醒已发出".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30", b.list("video_reminds").getJSONObject(0).getString("time"));
        assertEquals("13700000001", b.list("video_reminds").getJSONObject(0).getString("phone"));

        VideoActivity again = Robolectric.buildActivity(VideoActivity.class, videoScreen("R0001")).setup().get();
        TextView shown = again.findViewById(R.id.text_remindSendTime);
        String date = b.list("video_reminds").getJSONObject(0).getString("date");
        TestSupport.await(() -> shown.getText().toString().endsWith(date));
        // The label is the remindSendTime string, two spaces and the stored date; the second
        // screen must also restore spinner position 2.
        assertEquals(v.getString(R.string.remindSendTime) + "  " + date, shown.getText().toString());
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_video)).getSelectedItemPosition());
    }

    @Test
    public void anOfflinePatientIsNotCalled() throws Exception {
        // With patient_vid set to "-1" on the case, the video screen must show the offline toast
        // and start no call screen.
        b.find("seedoctor_cases", "request_gid", "R0001").put("patient_vid", "-1");
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, videoScreen("R0001")).setup().get();
        v.findViewById(R.id.clickToVideo).performClick();
        TestSupport.await(() -> "对方处于离线状".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    @Test
    public void videoScreenCallRingsBackConnectsAndHangsUp() {
        VideoServer.online("1001", true);
        ActivityController<IpCallActivity> c = callFromVideoScreen();
        assertEquals(2, GalnefenConnStatus.getCurConnStatus());
        // Two seconds into the call, the newest player plays the ringback sound in a loop.
        idleFor(2000);
        assertEquals("butelconnect_ringback", lastSound());
        assertTrue(players.get(players.size() - 1).isLooping());

        VideoServer.answer();
        idle();
        // On answer the call screen finishes and starts IpVideoConnectedActivity, which is set up
        // before the old screen is destroyed.
        assertTrue(c.get().isFinishing());
        ActivityController<IpVideoConnectedActivity> v = Robolectric.buildActivity(IpVideoConnectedActivity.class,
                started(c.get(), IpVideoConnectedActivity.class)).setup();
        c.pause().stop().destroy();
        assertEquals(View.GONE, v.get().findViewById(R.id.init_bg).getVisibility());
        // the timer counts from the connected time (wall clock; the call connected 3 s ago)
        CallingData.setConnectedtime(CallingData.getConnectedtime() - 3000);
        // One second on the clock lets the timer tick; with the connected time moved 3000 ms back,
        // it shows 00:03.
        idleFor(1000);
        assertEquals("00:03", ((TextView) v.get().findViewById(R.id.video_call_time)).getText().toString());

        v.get().findViewById(R.id.rt_remote_video).performClick();
        // The end button shows a dialog, and idle lets the hang-up complete: the status returns to
        // 1, the screen finishes and the dialog closes.
        v.get().findViewById(R.id.end_vediocall_btn).performClick();
        assertTrue(dialogShowing());
        idle();
        assertEquals(1, GalnefenConnStatus.getCurConnStatus());
        assertTrue(v.get().isFinishing());
        assertFalse(dialogShowing());
    }

    @Test
    public void mutingCameraAndSwitchingActOnTheCall() {
        // Camera infos with ids 0 and 1 give the device two cameras, so switching has a camera to
        // move to.
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        VideoServer.online("1001", true);
        ActivityController<IpCallActivity> c = callFromVideoScreen();
        VideoServer.answer();
        idle();
        IpVideoConnectedActivity v = Robolectric.buildActivity(IpVideoConnectedActivity.class,
                started(c.get(), IpVideoConnectedActivity.class)).setup().get();
        v.findViewById(R.id.rt_remote_video).performClick();

        // Each tap on mute flips CallStatus.isMute, so two taps leave it off again.
        v.findViewById(R.id.mute_btn).performClick();
        assertTrue(CallStatus.isMute());
        v.findViewById(R.id.mute_btn).performClick();
        assertFalse(CallStatus.isMute());

        v.findViewById(R.id.switch_camera).performClick();
        assertEquals(v.getString(R.string.butelconncet_switch_camera_back), ShadowToast.getTextOfLatestToast());
        // The switch is checked by its toast and by a BaseVideoActivity log line reporting result
        // 0.
        assertTrue(ShadowLog.getLogsForTag("BaseVideoActivity").stream().anyMatch(l -> l.msg.equals("SwitchCamera result:0")));

        v.findViewById(R.id.open_camera_btn).performClick();
        v.findViewById(R.id.switch_camera).performClick();
        // After the camera button has been tapped, a switch shows the please-open-camera toast
        // instead of switching.
        assertEquals(v.getString(R.string.butelconnect_ip_vedio_please_open_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeclinedCallPlaysTheBusyToneThenCloses() {
        VideoServer.online("1001", true);
        ActivityController<IpCallActivity> c = callFromVideoScreen();
        VideoServer.reject();
        idle();
        // The reject must show the busy toast with code -6030 and play butelconnect_busy2, which
        // must exist as a raw resource.
        assertEquals("对方忙，请稍后再试(-6030)", ShadowToast.getTextOfLatestToast());
        assertEquals("butelconnect_busy2", lastSound());
        Uri tone = shadowOf(players.get(players.size() - 1)).getSourceUri();
        assertNotEquals(0, c.get().getResources().getIdentifier(tone.getLastPathSegment(), "raw", c.get().getPackageName()));
        // The screen stays open while the tone plays; at 90 s every sound ends, so idleFor(90000)
        // lets it finish, the screen close and the player reach END.
        assertFalse(c.get().isFinishing());
        idleFor(90000);
        assertTrue(c.get().isFinishing());
        // the tone, played out, is released as the screen closes
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void theFirstRingbackEndsWhenTheTurnedCallScreenRingsBackAgain() {
        VideoServer.online("1001", true);
        ActivityController<IpCallActivity> c = callFromVideoScreen();
        idleFor(2000);
        MediaPlayer first = players.get(players.size() - 1);
        // recreate rebuilds the call screen. Two seconds later a new ringback player exists, and
        // once the call is answered the first player must be released in state END.
        c.recreate();
        idleFor(2000);
        assertEquals("butelconnect_ringback", lastSound());
        assertNotEquals(first, players.get(players.size() - 1));
        VideoServer.answer();
        idle();
        assertTrue(c.get().isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
