/*
 * Tests the wallet screens for doctor01 against BackEnd records. The first test follows the
 * personal work screen's links, then adds a 30.00 income record dated today to wallet_records
 * before opening the wallet, so the month figure can only come from the records. The second pages
 * the income and spending list newest first and resets it with a pull down. rowText joins a row's
 * four labels with a bar for a one-line comparison.
 */
package com.braviro.radida.profile;

import static com.braviro.radida.account.Ui.click;
import static com.braviro.radida.account.Ui.started;
import static com.braviro.radida.account.Ui.toast;
import static com.braviro.radida.profile.MineTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.InOutDetailActivity;
import com.braviro.radida.radidazj.MyWalletActivity;
import com.braviro.radida.radidazj.PersonalWorkActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.WxQrcodeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private BackEnd b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backEnd();
        TestSupport.signIn(b, "doctor01");
    }

    @Test
    public void personalWorkLeadsToTheWalletWhoseFiguresComeFromTheRecords() throws Exception {
        PersonalWorkActivity work = Robolectric.setupActivity(PersonalWorkActivity.class);
        click(work, R.id.my_wallet);
        started(work, MyWalletActivity.class);
        click(work, R.id.bindWechat);
        started(work, WxQrcodeActivity.class);

        // Today's record is the only one in the current month, so it alone gives the month total
        // of 30.00 and raises the overall total to 600.00.
        b.list("wallet_records").put(new JSONObject().put("doctor_gid", "D0001").put("name", "孙八").put("type_VT", "1")
                .put("type_IO", "0").put("count", "30.00").put("date", LocalDate.now() + " 08:00"));
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        // The totals load asynchronously; the test waits until the overall total is filled.
        TestSupport.await(() -> !text(wallet, R.id.money_all).isEmpty());
        assertEquals("￥30.00", text(wallet, R.id.money_month));
        assertEquals("￥540.00", text(wallet, R.id.money_account));
        assertEquals("￥600.00", text(wallet, R.id.money_all));
        // The heading starts with the current month number, for example 5 in May.
        assertEquals(LocalDate.now().getMonthValue() + "月共计收入(元)", text(wallet, R.id.currMonth));
        click(wallet, R.id.get_fromcard);
        // Withdrawal is not available and only shows a toast.
        assertEquals("该模块尚未开放", toast());
        click(wallet, R.id.in_and_out);
        started(wallet, InOutDetailActivity.class);
    }

    @Test
    public void incomeAndSpendingArePagedNewestFirst() {
        InOutDetailActivity a = Robolectric.setupActivity(InOutDetailActivity.class);
        ListView list = a.findViewById(R.id.listView_record);
        AbPullToRefreshView refresh = a.findViewById(R.id.abPullToRefreshView);
        // The first page holds ten rows: row 0 is the newest income of 50.00, and row 1 is a
        // 100.00 withdrawal shown as spending.
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        // getView with a null convertView inflates a fresh row, so the check does not depend on
        // what is on screen.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("赵六|图文服务|收入 50.00|2024-05-06 10:00", rowText(first));
        View spent = list.getAdapter().getView(1, null, list);
        assertEquals("提现|图文服务|支出 100.00|2024-04-30 10:00", rowText(spent));

        // Pulling up loads the last two rows; row 11, the oldest, is a 100.00 recharge.
        TestSupport.pull(refresh, -100);
        TestSupport.await(() -> list.getAdapter().getCount() == 12);
        assertEquals("张三|图文服务|充值 100.00|2024-01-02 09:00", rowText(list.getAdapter().getView(11, null, list)));
        // A pull down reloads from the first page and replaces the rows, giving ten again.
        TestSupport.pull(refresh, 100);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
    }

    private static String rowText(View row) {
        int[] ids = {R.id.name_record, R.id.type_record, R.id.count_record, R.id.date_record};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // A bar is put before every label but the first; the cast fails if an id is not a
            // TextView.
            sb.append(sb.length() == 0 ? "" : "|").append(((android.widget.TextView) row.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
