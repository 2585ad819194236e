/*
 * Job tests for the 付款方式 screens: the list, the edit screen, the scope screen PayWaySyfwFragment
 * with its category and dish pickers, and the store picker. Each test logs in as "992", or as
 * "993" for the read-only case, acts through the UI, and checks both what is shown and the rows
 * StandInServer holds in DMFKFS, DMFKFSSSDP, DMFKFSSSBM and AADBPRK. The seeded shop lists 银行卡 (bm
 * '02') and then 会员卡 (bm '03').
 */
package com.ixletia.manage.beauty.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.basis.payway.PayWayEditFragment;
import com.ixletia.manage.beauty.ui.basis.payway.PayWayListFragment;
import com.ixletia.manage.beauty.ui.basis.payway.PayWaySyfwFragment;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.procate.ProCateFragment;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class PayWayJobsTest extends BasisJobTest {

    private Fragment list(String account) {
        Fragment screen = open(account, "付款方式");
        // 会员卡 is the second seeded row, so its presence means the list has loaded.
        waitUntil("the pay ways", () -> findText(view(screen), "会员卡") != null);
        return screen;
    }

    private static List<String> rows(Fragment screen) {
        // The rows show their names in tvProCateName.
        return texts(view(screen).findViewById(R.id.list), R.id.tvProCateName);
    }

    /** Opens 银行卡 (seeded with the category 热菜, the dish 拍黄瓜 and the store 门店一). */
    private PayWayEditFragment edit(Fragment screen) {
        clickText(view(screen), "银行卡");
        PayWayEditFragment edit = top(PayWayEditFragment.class);
        // The summary text appears only once the detail reply has arrived.
        waitUntil("the detail", () -> findText(view(edit), "类别1个，菜品1个") != null);
        return edit;
    }

    private PayWaySyfwFragment scope(PayWayEditFragment edit) {
        click(view(edit).findViewById(R.id.tvSyfwValue));
        PayWaySyfwFragment scope = top(PayWaySyfwFragment.class);
        waitUntil("the seeded category", () -> findText(view(scope).findViewById(R.id.rvApplyCate), "热菜") != null);
        return scope;
    }

    /** Opens the category picker of the scope screen. */
    private ProCateFragment addCategories(PayWaySyfwFragment scope) {
        click(view(scope).findViewById(R.id.tvAdd));
        return top(ProCateFragment.class);
    }

    private void save(PayWayEditFragment edit) {
        // right_title is the save button on the edit screen; after saving, the list comes back.
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("保存成功");
        top(PayWayListFragment.class);
    }

    private static List<Map<String, Object>> scopeRows() {
        // Returns pay way '02''s scope rows sorted by xh, so whole lists can be compared.
        return db("select xh, xmbh, nr, bz from DMFKFSSSDP where bm = '02' order by xh");
    }

    @Test
    public void viewPayWays() {
        Fragment screen = list("992");
        assertEquals("付款方式", title(screen));
        assertEquals(List.of("银行卡", "会员卡"), rows(screen));
    }

    @Test
    public void reorderByDragging() {
        Fragment screen = list("992");
        // Custom sort must be switched on before the drag can reorder anything.
        click(view(screen).findViewById(R.id.toggleCustomSort));
        drag(view(screen).findViewById(R.id.list), 0, 1);
        waitForTip("保存成功");
        assertEquals(List.of("会员卡", "银行卡"), rows(screen));
        // On the server, the xl order now puts '03' before '02'.
        assertEquals(List.of(Map.of("bm", "03"), Map.of("bm", "02")), db("select bm from DMFKFS where fklb <> 1 order by xl"));
    }

    @Test
    public void addPayWay() {
        Fragment screen = list("992");
        click(view(screen).findViewById(R.id.right_title));
        PayWayEditFragment edit = top(PayWayEditFragment.class);
        // The test waits for key 4 before typing, so the new pay way gets bm '04' and xl 4.
        keyReserved("dmfkfs", 4);
        type(view(edit), R.id.etName, "微信");
        type(view(edit), R.id.etFkfs, "WX");
        save(edit);
        // A new pay way is added at the end of the list.
        waitUntil("the new row", () -> rows(screen).equals(List.of("银行卡", "会员卡", "微信")));
        assertEquals(List.of(Map.of("nr", "微信", "fkfs", "WX", "fklb", 0, "xl", 4)), db("select nr, fkfs, fklb, xl from DMFKFS where bm = '04'"));
    }

    @Test
    public void editName() {
        Fragment screen = list("992");
        PayWayEditFragment edit = edit(screen);
        type(view(edit), R.id.etName, "银联卡");
        save(edit);
        waitUntil("the new name", () -> rows(screen).equals(List.of("银联卡", "会员卡")));
        assertEquals("银联卡", db("select nr from DMFKFS where bm = '02'").get(0).get("nr"));
    }

    @Test
    public void applicableCategories() {
        PayWayEditFragment edit = edit(list("992"));
        PayWaySyfwFragment scope = scope(edit);
        ProCateFragment tree = addCategories(scope);
        clickText(view(tree), "凉菜");
        click(view(tree).findViewById(R.id.right_title));
        top(PayWaySyfwFragment.class);
        waitUntil("the new category", () -> findText(view(scope).findViewById(R.id.rvApplyCate), "凉菜") != null);
        click(view(scope).findViewById(R.id.left_title));
        top(PayWayEditFragment.class);
        // The summary goes from one category to two; the dish count stays 1.
        assertEquals("类别2个，菜品1个", text(view(edit), R.id.tvSyfwValue));
        save(edit);
        // The new category gets the next xh, Z3, after the seeded Z1 and Z2. Categories are stored
        // with bz "1" and dishes with bz "0".
        assertEquals(List.of(Map.of("xh", "Z1", "xmbh", "01", "nr", "热菜", "bz", "1"), Map.of("xh", "Z2", "xmbh", "0002", "nr", "拍黄瓜", "bz", "0"),
                Map.of("xh", "Z3", "xmbh", "02", "nr", "凉菜", "bz", "1")), scopeRows());
    }

    @Test
    public void categoriesUnderACollapsedParentOrFoundBySearchAreAddedOnce() {
        PayWayEditFragment edit = edit(list("992"));
        PayWaySyfwFragment scope = scope(edit);
        ProCateFragment tree = addCategories(scope);
        // 川菜 is ticked first. The next tap on 热菜 collapses the branch that holds it, and the
        // selection must survive the collapse.
        clickText(view(tree), "川菜");
        clickText(view(tree), "热菜");
        assertNull("热菜 collapsed", findText(view(tree), "川菜"));
        click(view(tree).findViewById(R.id.right_title));
        top(PayWaySyfwFragment.class);
        waitUntil("the hidden category", () -> findText(view(scope).findViewById(R.id.rvApplyCate), "川菜") != null);
        ProCateFragment search = addCategories(scope);
        // Typing "liang" into the search must list 凉菜.
        type(view(search), R.id.etSearch, "liang");
        clickText(view(search), "凉菜");
        click(view(search).findViewById(R.id.right_title));
        top(PayWaySyfwFragment.class);
        waitUntil("the found category", () -> findText(view(scope).findViewById(R.id.rvApplyCate), "凉菜") != null);
        // one key was taken for each new category
        assertEquals(4, db("select curkey from AADBPRK where tabname = 'dmfkfsssdp'").get(0).get("curkey"));
        click(view(scope).findViewById(R.id.left_title));
        top(PayWayEditFragment.class);
        save(edit);
        // xh values follow the order in which categories were added: 川菜 gets Z3 and 凉菜 gets Z4.
        assertEquals(List.of(Map.of("xh", "Z1", "xmbh", "01", "nr", "热菜", "bz", "1"), Map.of("xh", "Z2", "xmbh", "0002", "nr", "拍黄瓜", "bz", "0"),
                Map.of("xh", "Z3", "xmbh", "0101", "nr", "川菜", "bz", "1"), Map.of("xh", "Z4", "xmbh", "02", "nr", "凉菜", "bz", "1")), scopeRows());
    }

    @Test
    public void includedDishes() {
        PayWayEditFragment edit = edit(list("992"));
        PayWaySyfwFragment scope = scope(edit);
        // Switches to the dish tab, so tvAdd opens the dish picker.
        click(view(scope).findViewById(R.id.tvTabIncludeDishes));
        click(view(scope).findViewById(R.id.tvAdd));
        ProSelectFragment picker = top(ProSelectFragment.class);
        clickText(view(picker), "宫保鸡丁");
        clickText(view(picker), "拍黄瓜");
        click(view(picker).findViewById(R.id.right_title));
        top(PayWaySyfwFragment.class);
        waitUntil("the new dish", () -> findText(view(scope).findViewById(R.id.rvIncludeDishes), "宫保鸡丁") != null);
        // 拍黄瓜 was already in scope, so tapping it in the picker removes it.
        assertNull(findText(view(scope).findViewById(R.id.rvIncludeDishes), "拍黄瓜"));
        click(view(scope).findViewById(R.id.right_title));
        top(PayWayEditFragment.class);
        save(edit);
        // The removed Z2 is not reused; 宫保鸡丁 takes Z3.
        assertEquals(List.of(Map.of("xh", "Z1", "xmbh", "01", "nr", "热菜", "bz", "1"), Map.of("xh", "Z3", "xmbh", "0001", "nr", "宫保鸡丁", "bz", "0")), scopeRows());
    }

    @Test
    public void stores() {
        PayWayEditFragment edit = edit(list("992"));
        click(view(edit).findViewById(R.id.tvTabStore));
        waitUntil("the seeded store", () -> findText(view(edit).findViewById(R.id.rvStore), "门店一") != null);
        click(view(edit).findViewById(R.id.tvAddStore));
        DepartmentFragment stores = top(DepartmentFragment.class);
        // 门店二 is ticked and the seeded 门店一 is unticked.
        clickText(view(stores), "门店二");
        clickText(view(stores), "门店一");
        // saved with both stores hidden under their collapsed parent
        clickText(view(stores), "总部");
        click(view(stores).findViewById(R.id.right_title));
        top(PayWayEditFragment.class);
        waitUntil("the stores changed", () -> findText(view(edit).findViewById(R.id.rvStore), "门店一") == null
                && findText(view(edit).findViewById(R.id.rvStore), "门店二") != null);
        save(edit);
        // One row is left: 门店二, with bmbh '0102'. Its xh is '02' followed by '0102'.
        assertEquals(List.of(Map.of("xh", "020102", "bmbh", "0102", "nr", "银行卡")), db("select xh, bmbh, nr from DMFKFSSSBM where bm = '02'"));
    }

    @Test
    public void nameIsRequired() {
        PayWayEditFragment edit = edit(list("992"));
        // A single space counts as empty.
        type(view(edit), R.id.etName, " ");
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("名称不能为空");
        // Nothing is sent, so the seeded name stays.
        assertEquals("银行卡", db("select nr from DMFKFS where bm = '02'").get(0).get("nr"));
    }

    @Test
    public void readOnlyUserMayNotAdd() {
        // User 993 has the read-only rights: adding is refused with a tip, and the edit screen
        // opens with its save button disabled.
        Fragment screen = list("993");
        click(view(screen).findViewById(R.id.right_title));
        waitForTip("你没有操作的权限");
        PayWayEditFragment edit = edit(screen);
        assertFalse(view(edit).findViewById(R.id.right_title).isEnabled());
    }
}
