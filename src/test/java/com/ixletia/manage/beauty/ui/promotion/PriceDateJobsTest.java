/*
 * Exercises the 价格时段 screens: listing and search, creating a sheet with a store and a timed
 * product line, editing stores and a line, and where a line's starting prices come from. Sheets,
 * stores and lines are kept in CXDJBXX, CXDSSBM and CXDMXXX, with the seeded sheet numbered 1.
 * Line prices are read through price, which indexes the rows of llPrices.
 */
package com.ixletia.manage.beauty.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;

import org.junit.Test;

import java.util.Map;

public class PriceDateJobsTest extends PromotionJobTest {

    @Test
    public void listAndSearch() {
        Fragment list = open("价格时段", "门店一");
        View v = list.requireView();
        assertEquals("时段价格设置", title(list));
        assertNotNull(findText(v, "每天"));
        type(v, R.id.etSearch, "门店二");
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivNoData).getVisibility());
        // 门店二 matches no sheet, while 1 brings the seeded sheet back into view.
        type(v, R.id.etSearch, "1");
        assertNotNull(findText(v, "门店一"));
    }

    @Test
    public void createWithStoreAndLines() {
        open("价格时段", "门店一");
        Fragment edit = tap(R.id.right_title);
        // The editor shows the new sheet number 2 once it has been assigned.
        waitUntil("the new number", () -> findText(edit.requireView(), "2") != null);
        type(edit.requireView(), R.id.etZjf, "WS");
        // On a new sheet the cycle type can be chosen; the edit test checks the opposite for a
        // stored sheet.
        assertTrue(edit.requireView().findViewById(R.id.tvZqxzValue).hasOnClickListeners());
        pick(R.id.tvAddMd, "门店一");
        tap(R.id.rbPro);
        tap(R.id.tvAddPro);
        Fragment line = tapText("宫保鸡丁");
        keyReserved("cxdmxxx", 2);
        assertTrue(line.requireView().findViewById(R.id.tvTimeTypeValue).hasOnClickListeners());
        // Times are picked on the line screen on top: start 11:00 and end 14:00.
        pickTime(screen(main).requireView().findViewById(R.id.tvKssjValue), 11, 0);
        pickTime(screen(main).requireView().findViewById(R.id.tvJssjValue), 14, 0);
        tap(R.id.rbXsjg);
        // The sales price starts at 30 and is overwritten with 25 before the line is saved.
        assertEquals("30", price(line, 0).getText().toString());
        price(line, 0).setText("25");
        saveAndClose();
        tap(R.id.left_title);
        assertNotNull(findText(edit.requireView(), "11:00 - 14:00    每周"));
        Fragment list = saveAndClose();
        waitForTip("保存成功");
        assertNotNull(findText(list.requireView(), "2"));
        Map<String, Object> sheet = db("select * from CXDJBXX where cxdh = '2'").get(0);
        // Five header fields are joined with spaces so one assertion checks them all.
        assertEquals("0101 门店一 WS 每周 四舍五入到角", sheet.get("bmbh") + " " + sheet.get("bmmc") + " " + sheet.get("djzjm") + " "
                + sheet.get("time_type") + " " + sheet.get("sswr"));
        assertEquals(1, db("select * from CXDSSBM where cxdh = '2' and bmbh = '0101'").size());
        assertEquals(1, db("select * from CXDMXXX where xh = '2' and cxdh = '2' and xmbh = '0001' and xsjg = '25'"
                + " and kssj = '11:00' and jssj = '14:00'").size());
    }

    @Test
    public void editStoresAndALine() {
        open("价格时段", "门店一");
        Fragment edit = tapText("门店一");
        waitUntil("the detail", () -> findText(edit.requireView(), "门店一") != null);
        // the update SQL writes no cycle type or rounding, so a stored sheet and line show them fixed
        assertFalse(edit.requireView().findViewById(R.id.tvZqxzValue).hasOnClickListeners());
        assertFalse(edit.requireView().findViewById(R.id.tvJeqzfsValue).hasOnClickListeners());
        pick(R.id.tvAddMd, "门店二");
        tap(R.id.rbPro);
        Fragment line = tapText("宫保鸡丁");
        assertFalse(line.requireView().findViewById(R.id.tvTimeTypeValue).hasOnClickListeners());
        tap(R.id.rbXsjg);
        // The stored line opens at 29; only the sales price changes, so hyj keeps 27.
        assertEquals("29", price(line, 0).getText().toString());
        price(line, 0).setText("28");
        assertEquals(edit, saveAndClose());
        saveAndClose();
        waitForTip("保存成功");
        // With two stores, CXDJBXX keeps their codes joined by a comma while CXDSSBM gets one row
        // per store.
        assertEquals("0101,0102", db("select bmbh from CXDJBXX where cxdh = '1'").get(0).get("bmbh"));
        assertEquals(2, db("select * from CXDSSBM where cxdh = '1'").size());
        assertEquals(1, db("select * from CXDMXXX where xh = '1' and xsjg = '28' and kssj = '11:00' and hyj = '27'").size());
    }

    /** A line starts from the first store's prices; a product the store has no price for takes its parent store's. */
    @Test
    public void linePricesComeFromTheStoreOrItsParent() {
        open("价格时段", "门店一");
        Fragment edit = tapText("门店一");
        waitUntil("the detail", () -> findText(edit.requireView(), "门店一") != null);
        tap(R.id.rbPro);
        tap(R.id.tvAddPro);
        Fragment line = tapText("拍黄瓜");
        tap(R.id.rbXsjg);
        // Row 0 and row 1 start at 12 and 10.
        assertEquals("12 10", price(line, 0).getText() + " " + price(line, 1).getText());
    }

    /** The price field of the given price row (0 = 销售价). */
    private static TextView price(Fragment line, int row) {
        return ((ViewGroup) line.requireView().findViewById(R.id.llPrices)).getChildAt(row).findViewById(R.id.etPrice);
    }
}
