/*
 * Drives 套餐设置, where a store must be chosen before any set meal is shown, and checks the results
 * in TCMC and in the TCSD rows keyed by xmbh. list picks 门店一 and waits for the seeded 午市套餐; edit
 * opens that set meal and leaves it on the child-item tab; save expects the success tip and then a
 * return to SetMealFragment. The set meal shown as code T0001 is queried as ZT0001, and a new one
 * typed as T0002 is queried as ZT0002. Tests that edit 午市套餐 rely on it having two child rows: 宫保鸡丁
 * as the main item and 米饭 as the second row.
 */
package com.ixletia.manage.beauty.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.basis.setmeal.SetMealChildItemFragment;
import com.ixletia.manage.beauty.ui.basis.setmeal.SetMealEditFragment;
import com.ixletia.manage.beauty.ui.basis.setmeal.SetMealFragment;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class SetMealJobsTest extends BasisJobTest {

    /** Opens the set meals of 门店一. */
    private SetMealFragment list(String account) {
        Fragment stores = open(account, "套餐设置");
        // Confirms that the menu entry first shows the store picker rather than the set meals
        // themselves.
        assertEquals(DepartmentFragment.class, stores.getClass());
        clickText(view(stores), "门店一");
        SetMealFragment screen = top(SetMealFragment.class);
        waitUntil("the set meals", () -> findText(view(screen), "午市套餐") != null);
        return screen;
    }

    private SetMealEditFragment edit(SetMealFragment screen) {
        clickText(view(screen), "午市套餐");
        SetMealEditFragment edit = top(SetMealEditFragment.class);
        // Waits for the loaded name before switching tabs, so that child rows and fields belong to
        // the loaded set meal.
        waitUntil("the detail", () -> "午市套餐".equals(text(view(edit), R.id.etName)));
        click(view(edit).findViewById(R.id.tvTabChildItem));
        return edit;
    }

    private void save(SetMealEditFragment edit) {
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("保存成功");
        top(SetMealFragment.class);
    }

    /** The tab's page the pager shows. */
    private static View page(SetMealFragment screen) {
        // Asks the adapter for the fragment at the pager's current index and returns its view;
        // requireView throws IllegalStateException if that fragment has no view.
        ViewPager pager = view(screen).findViewById(R.id.vpContent);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView();
    }

    private static List<Map<String, Object>> items(String xmbh) {
        // Rows come back ordered by xh, so an index such as 1 means the second child row.
        return db("select xh, xmbh1, sl, dj, bz, sfxz from TCSD where xmbh = ? order by xh", xmbh);
    }

    @Test
    public void pickStoreAndBrowse() {
        SetMealFragment screen = list("992");
        // The title includes the chosen store's name.
        assertEquals("套餐信息(门店一)", title(screen));
        assertNotNull(findText(view(screen).findViewById(R.id.tab), "套餐"));
        assertNotNull(findText(view(screen), "编号：T0001"));
        // The left title goes back to the store picker. 门店二 has no set meals, so the no-data image
        // shows and the category tab strip is hidden.
        click(view(screen).findViewById(R.id.left_title));
        clickText(view(top(DepartmentFragment.class)), "门店二");
        SetMealFragment empty = top(SetMealFragment.class);
        waitUntil("no set meals", () -> view(empty).findViewById(R.id.ivNoData).isShown());
        assertFalse(view(empty).findViewById(R.id.tab).isShown());
    }

    @Test
    public void searchByNameCodeAndPinyin() {
        SetMealFragment screen = list("992");
        // A null expectation means 午市套餐 must disappear; 晚市 and xyz match nothing, while the code
        // T0001 and the pinyin wushi both find 午市套餐.
        for (String[] search : new String[][]{{"晚市", null}, {"T0001", "午市套餐"}, {"xyz", null}, {"wushi", "午市套餐"}}) {
            type(view(screen), R.id.etSearch, search[0]);
            waitUntil(search[0], () -> search[1] == null ? findText(view(screen), "午市套餐") == null : findText(view(screen), search[1]) != null);
        }
    }

    @Test
    public void nameAndItemsAreRequired() {
        SetMealFragment screen = list("992");
        click(view(screen).findViewById(R.id.right_title));
        SetMealEditFragment edit = top(SetMealEditFragment.class);
        keyReserved("tcmc", 2);
        // A blank save fails on the name; with a name and a category it fails because there are no
        // child rows, and TCMC keeps its single seeded row.
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("名称不能为空");
        type(view(edit), R.id.etName, "晚市套餐");
        type(view(edit), R.id.etLbmc, "套餐");
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("套餐明细不能为空");
        assertEquals(1, db("select * from TCMC").size());
    }

    @Test
    public void addWithChildItem() {
        SetMealFragment screen = list("992");
        click(view(screen).findViewById(R.id.right_title));
        SetMealEditFragment edit = top(SetMealEditFragment.class);
        type(view(edit), R.id.etName, "晚市套餐");
        type(view(edit), R.id.etTm, "T0002");
        type(view(edit), R.id.etLbmc, "特价");
        type(view(edit), R.id.etPrice, "38");
        click(view(edit).findViewById(R.id.tvTabChildItem));
        // Called with 2 for tcmc before the first child is added, and later with 3 for tcsd before
        // the child is saved; the child row is expected under xh Z4.
        keyReserved("tcmc", 2);
        click(view(edit).findViewById(R.id.tvAddChildItem));
        ProSelectFragment picker = top(ProSelectFragment.class);
        assertEquals("单品选择", title(picker));
        clickText(view(picker), "拍黄瓜");
        SetMealChildItemFragment item = top(SetMealChildItemFragment.class);
        keyReserved("tcsd", 3);
        type(view(item), R.id.etNum, "1");
        type(view(item), R.id.etPrice, "12");
        click(view(item).findViewById(R.id.toggleTczx));
        click(view(item).findViewById(R.id.toggleGdxz));
        click(view(item).findViewById(R.id.right_title));
        // Saving the child leaves the product picker on top, so its left title is clicked to get
        // back to the edit form.
        click(view(top(ProSelectFragment.class)).findViewById(R.id.left_title));
        top(SetMealEditFragment.class);
        waitUntil("the child item", () -> findText(view(edit).findViewById(R.id.rvChildItem), "拍黄瓜") != null);
        save(edit);
        // Category tabs group set meals by lbmc: the 套餐 tab shows only 午市套餐 and the 特价 tab shows
        // only the new 晚市套餐.
        for (String[] tab : new String[][]{{"套餐", "午市套餐", "晚市套餐"}, {"特价", "晚市套餐", "午市套餐"}}) {
            clickText(view(screen).findViewById(R.id.tab), tab[0]);
            waitUntil("the page " + tab[0], () -> findText(page(screen), tab[1]) != null && findText(page(screen), tab[2]) == null);
        }
        // by4 holds the typed price of 38, and bmbh holds the store code 0101 wrapped in @ signs.
        assertEquals(List.of(Map.of("xmmc", "晚市套餐", "lbmc", "特价", "by4", "38", "bmbh", "@0101@")),
                db("select xmmc, lbmc, by4, bmbh from TCMC where xmbh = 'ZT0002'"));
        // Both toggles were switched on, and the row stores 1 in bz and in sfxz; quantity and
        // price keep the typed 1 and 12.
        assertEquals(List.of(Map.of("xh", "Z4", "xmbh1", "0002", "sl", "1", "dj", "12", "bz", "1", "sfxz", "1")), items("ZT0002"));
    }

    @Test
    public void editNameAndChildItem() {
        SetMealFragment screen = list("992");
        SetMealEditFragment edit = edit(screen);
        click(view(edit).findViewById(R.id.tvTabBase));
        type(view(edit), R.id.etName, "午市特惠");
        click(view(edit).findViewById(R.id.tvTabChildItem));
        clickText(view(edit).findViewById(R.id.rvChildItem), "米饭");
        SetMealChildItemFragment item = top(SetMealChildItemFragment.class);
        // The child detail shows the product name followed by its unit in brackets.
        waitUntil("the item", () -> "米饭(碗)".equals(text(view(item), R.id.tvProductName)));
        type(view(item), R.id.etNum, "2");
        click(view(item).findViewById(R.id.right_title));
        top(SetMealEditFragment.class);
        save(edit);
        waitUntil("the new name", () -> findText(view(screen), "午市特惠") != null);
        assertEquals("午市特惠", db("select xmmc from TCMC where xmbh = 'ZT0001'").get(0).get("xmmc"));
        // Index 1 is the second row by xh, which is 米饭, whose quantity changes from the seeded
        // value to 2.
        assertEquals("2", items("ZT0001").get(1).get("sl"));
    }

    @Test
    public void removeChildItem() {
        SetMealEditFragment edit = edit(list("992"));
        waitUntil("the rows", () -> findText(view(edit).findViewById(R.id.rvChildItem), "米饭") != null);
        click(row(view(edit).findViewById(R.id.rvChildItem), "米饭").findViewById(R.id.ivDelete));
        waitUntil("the row gone", () -> findText(view(edit).findViewById(R.id.rvChildItem), "米饭") == null);
        save(edit);
        // After 米饭 is deleted only Z1 remains, so 米饭 was the other of the two rows.
        assertEquals(List.of("Z1"), items("ZT0001").stream().map(r -> r.get("xh")).toList());
    }

    @Test
    public void exactlyOneMainItem() {
        SetMealEditFragment edit = edit(list("992"));
        waitUntil("the rows", () -> findText(view(edit).findViewById(R.id.rvChildItem), "宫保鸡丁") != null);
        // Deleting 宫保鸡丁, the main item, makes the save fail with the rule that there must be
        // exactly one main item.
        click(row(view(edit).findViewById(R.id.rvChildItem), "宫保鸡丁").findViewById(R.id.ivDelete));
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("套餐主项必须且只能有一个");
        // Both child rows are still stored, so the refused save wrote nothing.
        assertEquals(2, items("ZT0001").size());
    }

    @Test
    public void childItemRules() {
        SetMealEditFragment edit = edit(list("992"));
        clickText(view(edit).findViewById(R.id.rvChildItem), "米饭");
        SetMealChildItemFragment item = top(SetMealChildItemFragment.class);
        type(view(item), R.id.etNum, "");
        click(view(item).findViewById(R.id.right_title));
        // An empty quantity is refused first; after it is fixed, switching on the main-item toggle
        // alone is refused too, because a main item also needs the fixed-choice toggle.
        waitForTip("数量不能为空");
        type(view(item), R.id.etNum, "1");
        click(view(item).findViewById(R.id.toggleTczx));
        click(view(item).findViewById(R.id.right_title));
        waitForTip("如果你确定此项未套餐主项，则固定选择一定要选");
        // Both refusals keep the child-item screen open.
        assertEquals(SetMealChildItemFragment.class, screen(main).getClass());
    }

    @Test
    public void readOnlyUserOnlyLooks() {
        SetMealFragment screen = list("993");
        click(view(screen).findViewById(R.id.right_title));
        waitForTip("你没有操作的权限");
        // The read-only account may still open the detail, but its save action is disabled and
        // drawn in the text_hint colour.
        SetMealEditFragment edit = edit(screen);
        assertFalse(view(edit).findViewById(R.id.right_title).isEnabled());
        assertEquals("a disabled action shows grey", view(edit).getContext().getColor(R.color.text_hint),
                ((TextView) view(edit).findViewById(R.id.right_title)).getCurrentTextColor());
        clickText(view(edit).findViewById(R.id.rvChildItem), "米饭");
        SetMealChildItemFragment item = top(SetMealChildItemFragment.class);
        // In the child detail both the quantity field and the save action are disabled.
        assertFalse(view(item).findViewById(R.id.etNum).isEnabled());
        assertFalse(view(item).findViewById(R.id.right_title).isEnabled());
    }
}
