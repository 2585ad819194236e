/*
 * Exercises the 加价促销 screens: listing and search, creating a sheet with a trigger product, a line
 * and a store, editing a line's price, and the rules a line must meet. Each test opens the list
 * through PromotionJobTest.open and then moves screen by screen with tap, tapText, pick and
 * saveAndClose. The checks end with MZSZJBXX, MZSZMXXX and MZSZSSBM rows, where this kind of sheet
 * has jbby1 = 2.
 */
package com.ixletia.manage.beauty.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;

import org.junit.Test;

public class AddPriceJobsTest extends PromotionJobTest {

    @Test
    public void listAndSearch() {
        Fragment list = open("加价促销", "加一元换购");
        View v = list.requireView();
        assertEquals("加价促销", title(list));
        assertNotNull(findText(v, "按单品"));
        // Both promotion kinds share MZSZJBXX, yet the seeded buy-gift sheet must not appear in
        // this list.
        assertNull("buy-gift rows are not listed", findText(v, "买宫保鸡丁送拍黄瓜"));
        type(v, R.id.etSearch, "不存在");
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivNoData).getVisibility());
        type(v, R.id.etSearch, "一元");
        assertNotNull(findText(v, "加一元换购"));
    }

    @Test
    public void createWithTriggerLinesAndStores() {
        open("加价促销", "加一元换购");
        Fragment edit = tap(R.id.right_title);
        type(edit.requireView(), R.id.etName, "加两元换拍黄瓜");
        tap(R.id.tvXmmcValue);
        // Choosing the trigger product returns straight to the editor.
        assertEquals(edit, tapText("宫保鸡丁"));
        assertNotNull(findText(edit.requireView(), "宫保鸡丁"));
        tap(R.id.rbCxdp);
        tap(R.id.tvAddCxdp);
        Fragment line = tapText("拍黄瓜");
        keyReserved("mzszmxxx", 3);
        type(line.requireView(), R.id.etNum, "1");
        type(line.requireView(), R.id.etPrice, "2");
        saveAndClose();
        // Saving the line closes only the line screen and leaves the product picker on top;
        // left_title leaves the picker.
        tap(R.id.left_title);
        assertEquals(edit, screen(main));
        // The line summary reads back the quantity 1 and price 2 just typed.
        assertNotNull(findText(edit.requireView(), "数量：1    价格：2"));
        tap(R.id.rbXzmd);
        pick(R.id.tvAddXzmd, "门店一");
        Fragment list = saveAndClose();
        waitForTip("保存成功");
        assertNotNull(findText(list.requireView(), "加两元换拍黄瓜"));
        // The new sheet gets bm 3, after the two seeded sheets.
        assertEquals(1, db("select * from MZSZJBXX where bm = '3' and jbby1 = 2 and xmbh = '0001' and mc = '加两元换拍黄瓜'").size());
        assertEquals(1, db("select * from MZSZMXXX where xh = '3' and bm = '3' and xmbh = '0002' and sl = '1' and xsjg = '2'").size());
        assertEquals(1, db("select * from MZSZSSBM where bm = '3' and bmbh = '0101'").size());
    }

    @Test
    public void editALine() {
        open("加价促销", "加一元换购");
        Fragment edit = tapText("加一元换购");
        tap(R.id.rbCxdp);
        Fragment line = tapText("拍黄瓜");
        assertEquals("1", ((android.widget.TextView) line.requireView().findViewById(R.id.etPrice)).getText().toString());
        type(line.requireView(), R.id.etPrice, "1.5");
        // Saving an edited line returns to the sheet editor, which still has to be saved itself.
        assertEquals(edit, saveAndClose());
        assertNotNull(findText(edit.requireView(), "数量：1    价格：1.5"));
        saveAndClose();
        waitForTip("保存成功");
        // The edited line is xh 2 of sheet 2, and its price is stored as the text 1.5.
        assertEquals("1.5", db("select xsjg from MZSZMXXX where xh = '2' and bm = '2'").get(0).get("xsjg"));
    }

    /** A product already among the lines is refused; a line needs a quantity and a price. */
    @Test
    public void lineRules() {
        open("加价促销", "加一元换购");
        tapText("加一元换购");
        tap(R.id.rbCxdp);
        Fragment picker = tap(R.id.tvAddCxdp);
        // Tapping a product that already has a line leaves the picker on top and shows a tip.
        assertEquals(picker, tapText("拍黄瓜"));
        waitForTip("该单品已经存在");
        Fragment line = tapText("宫保鸡丁");
        keyReserved("mzszmxxx", 3);
        tap(R.id.right_title);
        waitForTip("数量不能为空");
        type(line.requireView(), R.id.etNum, "1");
        tap(R.id.right_title);
        waitForTip("价格不能为空");
        // Both missing fields are refused, so the line screen stays on top.
        assertEquals(line, screen(main));
    }
}
