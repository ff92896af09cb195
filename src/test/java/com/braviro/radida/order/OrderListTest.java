/*
 * Drives the order screens under Robolectric against the in-process BackEnd, signed in as doctor01
 * before each test. The patient list test loads a first page of ten and pulls up for the one order
 * left. It checks that a further pull past the end starts nothing, pulls down to reset to ten,
 * then taps a row and checks that the detail intent carries that row's request code. The failure
 * test lists the order endpoint in b.down so that a page load fails and is retried. The detail
 * tests start the detail screen with a request_code extra and read its labels.
 */
package com.braviro.radida.order;

import static com.braviro.radida.order.OrderCheckTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.bean.OrderBean;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.OrderCheckActivity;
import com.braviro.radida.radidazj.OrderDetailActivity;
import com.braviro.radida.radidazj.OrderListManagerActivity;
import com.braviro.radida.radidazj.OrderListPaientActivity;
import com.braviro.radida.radidazj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    /**
     * Stub backend built fresh in setUp; the failure test adds to and clears its down set.
     */
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    /**
     * Reads the request code of the adapter item at row; the cast assumes the adapter holds
     * OrderBean items.
     */
    private static String code(ListView list, int row) {
        return ((OrderBean) list.getAdapter().getItem(row)).getRequestCode();
    }

    @Test
    public void doctorsListPagesAndOpensTheTappedOrder() {
        OrderListPaientActivity a = Robolectric.setupActivity(OrderListPaientActivity.class);
        ListView list = a.findViewById(R.id.order_list_pat);
        AbPullToRefreshView refresh = a.findViewById(R.id.abPullToRefreshView);
        // The first page is newest first, so row 0 is YY0011; the second page adds YY0001, giving
        // eleven orders for doctor01.
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        assertEquals("YY0011", code(list, 0));

        // A pull of -100 starts the footer load of the next page; here it appends one order as row
        // 10.
        TestSupport.pull(refresh, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 11);
        assertEquals("YY0001", code(list, 10));
        // past the last page nothing more is asked for
        TestSupport.pull(refresh, -100);
        // A hidden footer shows that no load was started once the last page was reached.
        assertEquals(android.view.View.GONE, refresh.getFooterView().getVisibility());
        // A pull of +100 reloads from the first page and replaces the rows, so the count falls
        // back from eleven to ten.
        TestSupport.pull(refresh, 100);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);

        // After the reset, rows run YY0011, YY0010, YY0009, so row 2 must open YY0009.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YY0009", next.getStringExtra("request_code"));
    }

    @Test
    public void aFailedLoadEndsTheIndicatorAndThatPageIsAskedForAgain() {
        OrderListPaientActivity a = Robolectric.setupActivity(OrderListPaientActivity.class);
        ListView list = a.findViewById(R.id.order_list_pat);
        AbPullToRefreshView refresh = a.findViewById(R.id.abPullToRefreshView);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        // With the endpoint listed in b.down the next page fails: the footer is visible while the
        // request runs and must hide once it fails.
        b.down.add("/api/orderList");
        TestSupport.pull(refresh, -100);
        assertEquals(android.view.View.VISIBLE, refresh.getFooterView().getVisibility());
        TestSupport.await(() -> refresh.getFooterView().getVisibility() == android.view.View.GONE);
        b.down.clear();
        // The same pull now returns YY0001 at row 10, which shows the failed page was requested
        // again rather than skipped.
        TestSupport.pull(refresh, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 11);
        assertEquals("YY0001", code(list, 10));
    }

    @Test
    public void managerListShowsStoredOrdersAndHandsOnTheRequestCode() {
        OrderListManagerActivity a = Robolectric.setupActivity(OrderListManagerActivity.class);
        ListView list = a.findViewById(R.id.order_list_manager);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        // The manager list uses the same newest-first order, so row 3 is YY0008.
        shadowOf(list).performItemClick(3);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YY0008", next.getStringExtra("request_code"));

        a.findViewById(R.id.order_turn).performClick();
        assertEquals(OrderCheckActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTheOrderOfItsRequestCode() {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("request_code", "YY0002")).setup().get();
        // The detail loads asynchronously, so the test waits for the number label before it reads
        // the other fields.
        TestSupport.await(() -> text(a, R.id.order_num).equals("预约编号: YY0002"));
        assertEquals("MR", text(a, R.id.order_type));
        assertEquals("2024-05-03", text(a, R.id.order_date));
        assertEquals("王五", text(a, R.id.order_patName));
        assertEquals("男", text(a, R.id.order_patSex));
        assertEquals("第一人民医院", text(a, R.id.order_hospital));
        assertEquals("13900000001", text(a, R.id.order_phone_doc));
    }

    @Test
    public void anotherDoctorsOrderIsNotShown() {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("request_code", "YY0012")).setup().get();
        // YY0012 belongs to another doctor; once pending work settles, the labels must still be
        // empty.
        TestSupport.settle();
        assertEquals("", text(a, R.id.order_num));
        assertEquals("", text(a, R.id.order_patName));
    }
}
