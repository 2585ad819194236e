/*
 * Exercises the 类别折扣 screens: listing and search, deleting through the confirm dialog, creating a
 * sheet with a category line and two stores, editing a line's ratio, and the rules for a line.
 * Sheets, lines and stores end up in LBZKSZJBXX, LBZKSZMXXX and LBZKSZSSBM. The seeded sheet 1
 * discounts category 02 at 90.
 */
package com.ixletia.manage.beauty.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CateDiscountJobsTest extends PromotionJobTest {

    @Test
    public void listAndSearch() {
        Fragment list = open("类别折扣", "凉菜九折");
        View v = list.requireView();
        assertEquals("类别折扣", title(list));
        type(v, R.id.etSearch, "不存在");
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivNoData).getVisibility());
        type(v, R.id.etSearch, "九折");
        assertNotNull(findText(v, "凉菜九折"));
    }

    @Test
    public void deleteThroughTheConfirmDialog() {
        Fragment list = open("类别折扣", "凉菜九折");
        // The list shows a single sheet, so the first ivDelete found belongs to 凉菜九折.
        tap(R.id.ivDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "确定删除该类别折扣？"));
        click(dialog.findViewById(R.id.tvSure));
        waitForTip("删除成功");
        assertNull(findText(list.requireView(), "凉菜九折"));
        // Deletion removes the row from both the list and LBZKSZJBXX.
        assertEquals(0, db("select * from LBZKSZJBXX where bm = '1'").size());
    }

    @Test
    public void createWithCategoriesAndStores() {
        open("类别折扣", "凉菜九折");
        Fragment edit = tap(R.id.right_title);
        type(edit.requireView(), R.id.etName, "川菜八五折");
        tap(R.id.tvAddLb);
        Fragment line = tapText("川菜");
        type(line.requireView(), R.id.etZkbl, "85");
        saveAndClose();
        // Saving the line leaves the category picker on top; left_title closes it and returns to
        // the editor.
        tap(R.id.left_title);
        // The ratio 85 is shown as a percentage.
        assertNotNull(findText(edit.requireView(), "折扣比例：85%"));
        tap(R.id.rbMdsz);
        pick(R.id.tvAddMd, "门店一", "门店二");
        Fragment list = saveAndClose();
        waitForTip("保存成功");
        assertNotNull(findText(list.requireView(), "川菜八五折"));
        assertEquals(1, db("select * from LBZKSZJBXX where bm = '2' and mc = '川菜八五折'").size());
        assertEquals(1, db("select * from LBZKSZMXXX where bm = '2' and lbbm = '0101' and zkbl = '85'").size());
        // Both picked stores are saved, one LBZKSZSSBM row each.
        assertEquals(2, db("select * from LBZKSZSSBM where bm = '2'").size());
    }

    @Test
    public void editALine() {
        open("类别折扣", "凉菜九折");
        Fragment edit = tapText("凉菜九折");
        Fragment line = tapText("凉菜");
        // The line opens with the stored ratio 90.
        assertEquals("90", ((android.widget.TextView) line.requireView().findViewById(R.id.etZkbl)).getText().toString());
        type(line.requireView(), R.id.etZkbl, "80");
        assertEquals(edit, saveAndClose());
        assertNotNull(findText(edit.requireView(), "折扣比例：80%"));
        saveAndClose();
        waitForTip("保存成功");
        // The line of seeded category 02 now stores 80.
        assertEquals("80", db("select zkbl from LBZKSZMXXX where bm = '1' and lbbm = '02'").get(0).get("zkbl"));
    }

    /** A category already listed is refused; the ratio is required and lies within 0-100. */
    @Test
    public void lineRules() {
        open("类别折扣", "凉菜九折");
        tapText("凉菜九折");
        Fragment picker = tap(R.id.tvAddLb);
        // Tapping a category that already has a line keeps the picker on top and shows a tip.
        assertEquals(picker, tapText("凉菜"));
        waitForTip("该类别已经存在，请勿重复添加");
        Fragment line = tapText("外卖");
        tap(R.id.right_title);
        waitForTip("折扣比例不能为空");
        // 150 lies outside 0 to 100, so the line screen stays on top with a range tip.
        type(line.requireView(), R.id.etZkbl, "150");
        tap(R.id.right_title);
        waitForTip("折扣比例只能在0至100之间");
        assertEquals(line, screen(main));
    }
}
