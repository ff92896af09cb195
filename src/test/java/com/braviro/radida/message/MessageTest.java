/*
 * Covers the messages feature. The tab in MainActivity starts MessageListActivity with msg_type
 * "4" for system messages and "3" for order messages. A row tap opens the matching detail screen,
 * which marks the stored message read. Pull-up paging works in pages of twenty. list builds a list
 * for one type and waits for its row count. addMessage grows the data by cloning the stored MSG003
 * under a new gid and type.
 */
package com.braviro.radida.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.MainActivity;
import com.braviro.radida.radidazj.MessageListActivity;
import com.braviro.radida.radidazj.OrderMsgDetailActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SystemMsgDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages tab, the lists and the two detail screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    private static MessageListActivity list(String type, int rows) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("msg_type", type);
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class, i).setup().get();
        // Rows arrive asynchronously, so the list is returned only once the expected count is
        // shown.
        TestSupport.await(() -> listOf(a).getAdapter().getCount() == rows);
        return a;
    }

    private static ListView listOf(MessageListActivity a) {
        return a.findViewById(R.id.listView_message);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void addMessage(String gid, String type) throws Exception {
        // The toString round trip yields an independent JSONObject, so setting the new gid and
        // type leaves MSG003 itself unchanged.
        b.list("messages").put(new JSONObject(b.find("messages", "message_gid", "MSG003").toString())
                .put("message_gid", gid).put("msg_type", type));
    }

    @Test
    public void theMessagesTabOpensTheSystemAndTheOrderList() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_msg_layout).performClick();
        // Idling the main looper lets the tab switch posted by the click finish before the tab's
        // views are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_systemMsg).performClick();
        Intent system = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("4", system.getStringExtra("msg_type"));
        main.findViewById(R.id.layout_orderMsg).performClick();
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("msg_type"));
    }

    @Test
    public void aSystemMessageOpensItsDetailAndIsMarkedRead() throws Exception {
        MessageListActivity a = list("4", 2);
        // The row title carries a leading "● " that the detail screen's title does not.
        assertEquals("● 系统维护通知", ((TextView) listOf(a).getAdapter().getView(0, null, listOf(a))
                .findViewById(R.id.title_msgItem)).getText().toString());
        shadowOf(listOf(a)).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SystemMsgDetailActivity.class.getName(), next.getComponent().getClassName());
        SystemMsgDetailActivity d = Robolectric.buildActivity(SystemMsgDetailActivity.class, next).setup().get();
        assertEquals("系统维护通知", text(d, R.id.title_sysMsg));
        assertEquals("2024-05-03 09:00", text(d, R.id.time_sysMsg));
        JSONObject stored = b.find("messages", "message_gid", "MSG001");
        // The read flag is written by a request from the detail screen, so the test waits on the
        // stored record.
        TestSupport.await(() -> "1".equals(stored.optString("read_flag")));
    }

    @Test
    public void anOrderMessageOpensItsDetailAndIsMarkedRead() throws Exception {
        MessageListActivity a = list("3", 1);
        shadowOf(listOf(a)).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderMsgDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderMsgDetailActivity d = Robolectric.buildActivity(OrderMsgDetailActivity.class, next).setup().get();
        assertEquals("健康助手", text(d, R.id.from));
        assertEquals("李四 13800000002", text(d, R.id.sick));
        assertEquals("空腹", text(d, R.id.remark));
        JSONObject stored = b.find("messages", "message_gid", "MSG002");
        TestSupport.await(() -> "1".equals(stored.optString("read_flag")));
    }

    @Test
    public void pullUpLoadsTheNextPageAndStopsAtTheEnd() throws Exception {
        // Twenty added plus the two stored system messages make 22, so the first page shows 20
        // rows.
        for (int i = 0; i < 20; i++) {
            addMessage("MX" + i, "4");
        }
        MessageListActivity a = list("4", 20);
        AbPullToRefreshView pull = a.findViewById(R.id.abPullToRefreshView);
        TestSupport.pull(pull, -100);
        // The second page adds the remaining two, and the footer hides when the load ends.
        TestSupport.await(() -> listOf(a).getAdapter().getCount() == 22);
        TestSupport.await(() -> pull.getFooterView().getVisibility() == View.GONE);
        // A pull past the last page loads nothing: the footer stays gone and the count stays 22.
        TestSupport.pull(pull, -100);
        assertEquals(View.GONE, pull.getFooterView().getVisibility());
        assertEquals(22, listOf(a).getAdapter().getCount());
    }

    @Test
    public void aFailedLoadEndsTheFooterAndTheSamePageLoadsOnTheNextPull() throws Exception {
        for (int i = 0; i < 20; i++) {
            addMessage("MX" + i, "4");
        }
        MessageListActivity a = list("4", 20);
        AbPullToRefreshView pull = a.findViewById(R.id.abPullToRefreshView);
        // the server fails (500) while its message store is away
        JSONArray all = b.list("messages");
        b.data.remove("messages");
        TestSupport.pull(pull, -100);
        TestSupport.await(() -> pull.getFooterView().getVisibility() == View.GONE);
        b.data.put("messages", all);
        TestSupport.pull(pull, -100);
        // Reaching 22 after the store returns shows that the failed page 2 was asked for again,
        // not skipped.
        TestSupport.await(() -> listOf(a).getAdapter().getCount() == 22);
    }

    @Test
    public void aMessageOfAnotherTypeOpensNothing() throws Exception {
        // Type "9" still lists its message, but a tap on it starts no screen.
        addMessage("MX1", "9");
        MessageListActivity a = list("9", 1);
        shadowOf(listOf(a)).performItemClick(0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
