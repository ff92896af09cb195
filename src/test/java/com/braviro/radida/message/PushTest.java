/*
 * Sends push-service broadcasts to the app and checks what the receiver does with them. For an
 * opened notification, the JSON extra's class_id picks the detail screen: "3" for order and "4"
 * for system. The message_gid is passed along, and the screen is started as a new task. The detail
 * screen then loads that message from the back end and marks it read. Another class_id, an extra
 * that is not JSON, and a registration broadcast start nothing; the registration id is logged
 * under the "JPush" tag.
 */
package com.braviro.radida.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.radidazj.OrderMsgDetailActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SystemMsgDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

/** Pushes reach MyReceiver as the push service's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private BackEnd b;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
    }

    /** the push service's broadcast of an opened notification; returns the screen it starts, or null */
    private Intent open(String extra) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Broadcast delivery runs on the main looper, so idling it makes the receiver act before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedOrderNotificationShowsTheOrderMessage() {
        Intent next = open("{\"class_id\":\"3\",\"message_gid\":\"MSG002\"}");
        assertEquals(OrderMsgDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("type"));
        // The receiver starts the screen from a non-activity context, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        OrderMsgDetailActivity d = Robolectric.buildActivity(OrderMsgDetailActivity.class, next).setup().get();
        // The message content is fetched after the screen opens, so the test waits for it to
        // appear.
        TestSupport.await(() -> "您有一条新的CT检查预约。".equals(((TextView) d.findViewById(R.id.content)).getText().toString()));
        assertEquals("空腹", ((TextView) d.findViewById(R.id.remark)).getText().toString());
        // Once the content has shown, the stored message already has read_flag "1".
        assertEquals("1", b.find("messages", "message_gid", "MSG002").optString("read_flag"));
    }

    @Test
    public void anOpenedSystemNotificationShowsTheSystemMessage() {
        Intent next = open("{\"class_id\":\"4\",\"message_gid\":\"MSG001\"}");
        assertEquals(SystemMsgDetailActivity.class.getName(), next.getComponent().getClassName());
        SystemMsgDetailActivity d = Robolectric.buildActivity(SystemMsgDetailActivity.class, next).setup().get();
        TestSupport.await(() -> "系统维护通知".equals(((TextView) d.findViewById(R.id.title_sysMsg)).getText().toString()));
        assertEquals("1", b.find("messages", "message_gid", "MSG001").optString("read_flag"));
    }

    @Test
    public void anotherTypeOrABadExtraOpensNothingAndOtherActionsAreLogged() {
        // class_id "7" has no screen, and "not json" cannot be parsed; neither one starts an
        // activity.
        assertNull(open("{\"class_id\":\"7\",\"message_gid\":\"MSG001\"}"));
        assertNull(open("not json"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The registration broadcast is only logged, with the received id at the end of the line.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("接收Registration Id : reg-1")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
