/*
 * Checks the rows InOutDetailActivity shows for doctor01's income and spending records. After
 * waiting for ten rows, it renders single rows through the list's adapter and compares the name,
 * service type, signed amount and date fields.
 */
package com.braviro.radida.seedoctor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.radidazj.InOutDetailActivity;
import com.braviro.radida.radidazj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adapter_Record's rows where the app shows records: the income and spending list. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Passing a null convertView asks the adapter for a new row instead of reusing one, so each
     * read does not depend on what the list has laid out.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recordRowsNameTheServiceAndTheDirectionOfTheAmount() throws Exception {
        TestSupport.signIn(TestSupport.backEnd(), "doctor01");
        InOutDetailActivity a = Robolectric.setupActivity(InOutDetailActivity.class);
        ListView list = a.findViewById(R.id.listView_record);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        assertEquals("赵六", row(list, 0, R.id.name_record));
        assertEquals("图文服务", row(list, 0, R.id.type_record));
        // Row 0 is income and row 1 is spending; the word before the amount gives the direction,
        // and the amount keeps two decimals.
        assertEquals("收入 50.00", row(list, 0, R.id.count_record));
        assertEquals("支出 100.00", row(list, 1, R.id.count_record));
        assertEquals("图文视频服务", row(list, 2, R.id.type_record));
        assertEquals("2024-04-18 10:00", row(list, 2, R.id.date_record));
    }
}
