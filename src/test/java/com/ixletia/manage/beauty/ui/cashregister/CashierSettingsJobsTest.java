/*
 * Runs the same browse, search, add, edit and delete jobs once for each of 收银设置's seven lists,
 * using ParameterizedRobolectricTestRunner. Each parameter row names the list as shown, its table
 * and content column, a seeded entry with its code, and the code proposed for a new entry. It also
 * gives the expected toString of the row after an add (content 试菜) and after an edit (content 改名),
 * including any code column. openList logs in and selects the list, and it sets main, so every
 * test calls it first.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The jobs of 收银设置, once for each of its seven lists. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CashierSettingsJobsTest extends JobTest {
    /**
     * Each parameter field keeps its value for the whole test instance and is set only by the
     * constructor.
     */
    private final String cate;
    private final String table;
    private final String column;
    private final String seeded;
    private final String seededCode;
    private final String newCode;
    private final String addedRow;
    private final String editedRow;
    /**
     * Assigned by openList; it is null until then.
     */
    private MainActivity main;

    @Parameters(name = "{0}")
    public static List<Object[]> lists() {
        // An empty code means the list has no code column: 来客类型 and 反结账原因 store only the content,
        // so their expected rows have a single key.
        return Arrays.asList(new Object[][]{
                {"来客类型", "GKLX", "GKLX", "散客", "", "", "{gklx=试菜}", "{gklx=改名}"},
                {"退品原因", "TPYY", "TPYY", "做错了", "01", "03", "{tpyy=试菜, by1=03}", "{tpyy=改名, by1=01}"},
                {"反结账原因", "FJZYYSZ", "FJZYY", "漏单", "", "", "{fjzyy=试菜}", "{fjzyy=改名}"},
                {"赠送原因", "ZPYY", "ZPYY", "老顾客", "01", "03", "{xh=03, zpyy=试菜}", "{xh=01, zpyy=改名}"},
                {"整单打折原因", "ZDDZYY", "ZDDZYY", "老板朋友", "01", "03", "{xh=03, zddzyy=试菜}", "{xh=01, zddzyy=改名}"},
                {"结账备注", "JZBZSZ", "BZ", "挂账", "Z001", "Z002", "{bm=Z002, bz=试菜}", "{bm=Z001, bz=改名}"},
                {"单位设置", "DWSZ", "NR", "份", "0001", "0003", "{bm=0003, nr=试菜}", "{bm=0001, nr=改名}"}});
    }

    public CashierSettingsJobsTest(String cate, String table, String column, String seeded, String seededCode,
                                   String newCode, String addedRow, String editedRow) {
        this.cate = cate;
        this.table = table;
        this.column = column;
        this.seeded = seeded;
        this.seededCode = seededCode;
        this.newCode = newCode;
        this.addedRow = addedRow;
        this.editedRow = editedRow;
    }

    @Test
    public void browseAndSearch() {
        View list = openList();
        assertEquals("收银设置", title(screen(main)));
        waitUntil("the entry", () -> findText(list, seeded) != null);
        View row = (View) findText(list, seeded).getParent();
        // The seeded row's code is shown in tvNo, and it is blank for lists without codes.
        assertEquals(seededCode, ((TextView) row.findViewById(R.id.tvNo)).getText().toString());
        type(list, R.id.etSearch, "无此项");
        // A search with no match hides the entry and shows the no-data image.
        waitUntil("the empty result", () -> findText(list, seeded) == null && list.findViewById(R.id.ivNoData).isShown());
        type(list, R.id.etSearch, seeded);
        waitUntil("the match", () -> findText(list, seeded) != null);
    }

    @Test
    public void addAnEntry() {
        View list = openList();
        clickText(list, "新增");
        View edit = screen(main).requireView();
        waitUntil("the code", () -> newCode.contentEquals(((TextView) edit.findViewById(R.id.etNo)).getText()));
        // The typed content contains a space, but the row is looked up and expected as 试菜, so the
        // space is dropped before saving.
        type(edit, R.id.etContent, "试 菜");
        click(edit.findViewById(R.id.tvSave));
        waitForTip("保存成功");
        waitUntil("the new row", () -> findText(list, "试菜") != null);
        // The expected string is the query result's toString, so the column order in each
        // parameter row must match the order the query returns.
        assertEquals("[" + addedRow + "]", db("select * from " + table + " where " + column + " = '试菜'").toString());
    }

    @Test
    public void editAnEntry() {
        View list = openList();
        clickText(list, seeded);
        View edit = screen(main).requireView();
        // Waits until the editor shows the seeded content before renaming it.
        waitUntil("the entry", () -> seeded.contentEquals(((TextView) edit.findViewById(R.id.etContent)).getText()));
        type(edit, R.id.etContent, "改名");
        click(edit.findViewById(R.id.tvSave));
        waitForTip("更新成功");
        waitUntil("the renamed row", () -> findText(list, "改名") != null && findText(list, seeded) == null);
        assertEquals("[" + editedRow + "]", db("select * from " + table + " where " + column + " = '改名'").toString());
    }

    @Test
    public void deleteAnEntry() {
        View list = openList();
        waitUntil("the entry", () -> findText(list, seeded) != null);
        click(((View) findText(list, seeded).getParent()).findViewById(R.id.ivDelete));
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.tvTipContent);
        // The confirmation quotes the entry's content inside Chinese quotation marks.
        assertEquals("确定删除“" + seeded + "”吗？", question.getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        waitForTip("删除成功");
        waitUntil("the row gone", () -> findText(list, seeded) == null);
        // Queries with a bound parameter and expects no row with the seeded content to be left.
        assertEquals(0, db("select * from " + table + " where " + column + " = ?", seeded).size());
    }

    private View openList() {
        main = loginAs("992", "123");
        View list = openMenu(main, R.id.cashRegister, "收银设置").requireView();
        clickText(list, cate);
        return list;
    }
}
