/*
 * Checks that 收银设置 refuses an empty content, an empty code and a duplicate content, each with its
 * own tip. Saving an entry under its own unchanged content is not treated as a duplicate. The list
 * view is fetched once and reused after every editor is left, and add and saveDuplicate open an
 * editor from that same list.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.junit.Test;

public class CashierSettingMistakesTest extends JobTest {

    @Test
    public void emptyContentEmptyCodeAndDuplicatesShowTheirMessage() {
        MainActivity main = loginAs("992", "123");
        View list = openMenu(main, R.id.cashRegister, "收银设置").requireView();
        View edit = add(main, list, "退品原因");
        // A new 退品原因 proposes code 03, the next after the seeded codes, and the test waits for it
        // before saving.
        waitUntil("the code", () -> "03".contentEquals(((TextView) edit.findViewById(R.id.etNo)).getText()));
        click(edit.findViewById(R.id.tvSave));
        waitForTip("内容不能为空");
        type(edit, R.id.etNo, "");
        type(edit, R.id.etContent, "试菜");
        click(edit.findViewById(R.id.tvSave));
        waitForTip("编码不能为空");
        // Content 客人退菜 with code 03 is refused as already present, so the duplicate check is on
        // the content.
        type(edit, R.id.etNo, "03");
        type(edit, R.id.etContent, "客人退菜");
        click(edit.findViewById(R.id.tvSave));
        waitForTip("退品原因已存在");
        click(edit.findViewById(R.id.left_title));
        saveDuplicate(main, list, "来客类型", "会员", "顾客类型已存在");
        saveDuplicate(main, list, "反结账原因", "漏单", "反结账原因已存在");
        // Expects 2, 2 and 1 rows, the seeded counts of the three tables, so none of the refused
        // saves added a row.
        assertEquals(2 + 2 + 1, db("select * from TPYY").size() + db("select * from GKLX").size() + db("select * from FJZYYSZ").size());
    }

    @Test
    public void anEntryKeepingItsOwnNameIsNoDuplicate() {
        MainActivity main = loginAs("992", "123");
        View list = openMenu(main, R.id.cashRegister, "收银设置").requireView();
        clickText(list, "来客类型");
        clickText(list, "散客");
        // Saving 散客 unchanged returns to the list without a duplicate tip.
        click(screen(main).requireView().findViewById(R.id.tvSave));
        waitUntil("the list again", () -> screen(main) instanceof CashierSettingsFragment);
        clickText(list, "退品原因");
        clickText(list, "做错了");
        View edit = screen(main).requireView();
        waitUntil("the code", () -> "01".contentEquals(((TextView) edit.findViewById(R.id.etNo)).getText()));
        // Changing only the code of 做错了 from 01 to 09 is accepted as an update, and its content
        // stays the same.
        type(edit, R.id.etNo, "09");
        click(edit.findViewById(R.id.tvSave));
        waitForTip("更新成功");
        assertEquals("[{tpyy=做错了, by1=09}]", db("select * from TPYY where BY1 = '09'").toString());
    }

    private static View add(MainActivity main, View list, String cate) {
        clickText(list, cate);
        clickText(list, "新增");
        return screen(main).requireView();
    }

    /**
     * Types a content that already exists in the given list, expects the given tip, then leaves
     * the editor so that the next category can be opened.
     */
    private static void saveDuplicate(MainActivity main, View list, String cate, String existing, String message) {
        View edit = add(main, list, cate);
        type(edit, R.id.etContent, existing);
        click(edit.findViewById(R.id.tvSave));
        waitForTip(message);
        click(edit.findViewById(R.id.left_title));
    }
}
