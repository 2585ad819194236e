/*
 * Drives the 单品设置 screen the way accounts 992 and 993 would, then checks both the rendered views
 * and the rows in JYXMSZ and JYXMMX. Each test opens the list, waits for seeded data, acts through
 * fragments and dialogs, and asserts on screen text and query results. The helpers list, edit,
 * check and search wrap the recurring steps, and each one waits for its data before returning,
 * because screens fill in asynchronously. The fragment returned by top is the one on top when it
 * is called, so later clicks must follow the order the screens are pushed and popped.
 */
package com.ixletia.manage.beauty.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.basis.pro.ProStoreFragment;
import com.ixletia.manage.beauty.ui.basis.pro.ProductEditFragment;
import com.ixletia.manage.beauty.ui.basis.pro.ProductFragment;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.procate.ProCateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class ProductJobsTest extends BasisJobTest {

    /**
     * Returns only after 米饭 is rendered, so that any later read of the product list sees loaded
     * rows rather than an empty adapter.
     */
    private Fragment list(String account) {
        Fragment screen = open(account, "单品设置");
        waitUntil("the products", () -> findText(view(screen), "米饭") != null);
        return screen;
    }

    private static List<String> products(Fragment screen) {
        // Collects the product names in adapter order, so comparing with List.of also checks the
        // order, not just the membership.
        return texts(view(screen).findViewById(R.id.rvProduct), R.id.tvProductName);
    }

    private ProductEditFragment edit(Fragment screen, String product) {
        clickText(view(screen), product);
        ProductEditFragment edit = top(ProductEditFragment.class);
        // Waiting until etName equals the clicked product ensures the detail form holds the loaded
        // record before a test types into it.
        waitUntil("the detail", () -> product.equals(text(view(edit), R.id.etName)));
        return edit;
    }

    /** Checks the named boxes in the dialog shown last and confirms. */
    private static void check(String... names) {
        // Only the first name is awaited, so all names must belong to the same dialog; calling
        // check with no names throws ArrayIndexOutOfBoundsException at names[0].
        waitUntil("the dialog", () -> findText(dialog(), names[0]) != null);
        for (String name : names) {
            click(findText(dialog(), name));
        }
        click(dialog().findViewById(R.id.tvSure));
    }

    @Test
    public void browseByCategory() {
        // On first load the first-level menu offers 凉菜 but not 外卖, and the products shown are 宫保鸡丁
        // then 米饭.
        Fragment screen = list("992");
        assertEquals("单品信息", title(screen));
        assertNotNull(findText(view(screen).findViewById(R.id.rvFirstMenu), "凉菜"));
        assertNull(findText(view(screen).findViewById(R.id.rvFirstMenu), "外卖"));
        assertEquals(List.of("宫保鸡丁", "米饭"), products(screen));
        // Choosing the second-level 川菜 narrows the two products to 宫保鸡丁; switching the first level
        // to 凉菜 then shows only 拍黄瓜.
        click(findText(view(screen).findViewById(R.id.rvSecondMenu), "川菜"));
        waitUntil("川菜 only", () -> products(screen).equals(List.of("宫保鸡丁")));
        clickText(view(screen).findViewById(R.id.rvFirstMenu), "凉菜");
        waitUntil("凉菜", () -> products(screen).equals(List.of("拍黄瓜")));
    }

    @Test
    public void searchByNameBarcodeAndPinyin() {
        Fragment screen = list("992");
        // The same search box matches by name (黄瓜), by barcode (0003 finds 米饭) and by pinyin
        // (gongbao).
        search(screen, "黄瓜", "拍黄瓜");
        search(screen, "0003", "米饭");
        search(screen, "gongbao", "宫保鸡丁");
        // Clearing the search restores 宫保鸡丁 and 米饭 but not 拍黄瓜, so an empty query goes back to the
        // selected category and does not list every product.
        search(screen, "", "宫保鸡丁", "米饭");
    }

    @Test
    public void searchInAShopWithoutCategories() {
        // With every category row deleted the screen has no menus, so list cannot be used; the
        // test waits for the latest dialog to close instead. This assumes opening the screen has
        // already shown a dialog, because getLatestDialog would otherwise return null.
        db("delete from DMJYXMSSLB");
        Fragment screen = open("992", "单品设置");
        waitUntil("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
        search(screen, "米饭");
    }

    /**
     * Waits until the list equals exactly the given names in that order; the text is also used in
     * the wait's label.
     */
    private static void search(Fragment screen, String text, String... shown) {
        type(view(screen), R.id.etSearch, text);
        waitUntil(text + " found", () -> products(screen).equals(List.of(shown)));
    }

    @Test
    public void addProduct() throws Exception {
        Fragment screen = list("992");
        click(view(screen).findViewById(R.id.right_title));
        ProductEditFragment edit = top(ProductEditFragment.class);
        // Called once the new-product form is open and before saving, with 4 for jyxmsz; the saved
        // row is then looked up under xmbh 0004.
        keyReserved("jyxmsz", 4);
        type(view(edit), R.id.etName, "鱼香肉丝");
        type(view(edit), R.id.etTm, "6900000000004");
        type(view(edit), R.id.etDw, "份");
        click(view(edit).findViewById(R.id.tvCateValue));
        // Choosing 川菜 in the category picker pops back to the edit form, and the following top
        // call asserts that this happened before the group field is clicked.
        clickText(view(top(ProCateFragment.class)), "川菜");
        top(ProductEditFragment.class);
        click(view(edit).findViewById(R.id.tvProGroupValue));
        waitUntil("the groups", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks the first group item in the alert dialog; the saved row is expected to hold G1 in
        // by1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePhoto(view(edit).findViewById(R.id.ivPicture));
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("保存成功");
        top(ProductFragment.class);
        waitUntil("the new product", () -> products(screen).contains("鱼香肉丝"));
        Map<String, Object> row = db("select * from JYXMSZ where xmbh = '0004'").get(0);
        // The saved row stores the category as both its code (0101) and its name (川菜), and stores
        // the pinyin yuxiangrousi derived from the name.
        assertEquals(List.of("鱼香肉丝", "6900000000004", "0101", "川菜", "份", "G1", "yuxiangrousi"),
                List.of(row.get("xmmc"), row.get("tm"), row.get("lbbm"), row.get("lbmc"), row.get("dw"), row.get("by1"), row.get("py")));
        assertTrue(((String) row.get("qnurl")).endsWith(".jpg"));
    }

    @Test
    public void editAttributesAndLimitedSale() {
        Fragment screen = list("992");
        ProductEditFragment edit = edit(screen, "宫保鸡丁");
        type(view(edit), R.id.etName, "宫爆鸡丁");
        // Switches to the parameter tab, where the attribute field is clicked next.
        click(view(edit).findViewById(R.id.tvTabParam));
        click(view(edit).findViewById(R.id.tvProAttrValue));
        check("微辣", "中辣");
        // The field shows both chosen names joined by a comma.
        assertEquals("微辣,中辣", text(view(edit), R.id.tvProAttrValue));
        click(view(edit).findViewById(R.id.tvTabLimitSale));
        // The limited-sale toggle is turned on before its period is chosen, and is expected to be
        // saved as sfxsxs 1.
        click(view(edit).findViewById(R.id.toggleSfxsxs));
        click(view(edit).findViewById(R.id.tvLimitSaleValue));
        check("午市(11:00-14:00)");
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("保存成功");
        top(ProductFragment.class);
        waitUntil("the new name", () -> products(screen).contains("宫爆鸡丁"));
        // The database holds codes rather than names: by11 is 01,02 for the two attributes and by9
        // is 01 for the 午市 period.
        assertEquals(List.of(Map.of("xmmc", "宫爆鸡丁", "by11", "01,02", "sfxsxs", "1", "by9", "01")),
                db("select xmmc, by11, sfxsxs, by9 from JYXMSZ where xmbh = '0001'"));
        // Reopening the product shows names again, so the form maps the stored codes back to
        // names; the period appears as 午市 without the time range that the dialog showed.
        ProductEditFragment again = edit(screen, "宫爆鸡丁");
        waitUntil("the stored choices by name", () -> text(view(again), R.id.tvProAttrValue).equals("微辣,中辣")
                && text(view(again), R.id.tvLimitSaleValue).equals("午市"));
    }

    @Test
    public void storePricesAndKitchenPrinters() {
        Fragment screen = list("992");
        ProductEditFragment edit = edit(screen, "宫保鸡丁");
        click(view(edit).findViewById(R.id.tvTabStore));
        // Opens 门店一's store detail, where the kitchen printer is chosen and a sale price of 32 is
        // typed.
        clickText(view(edit).findViewById(R.id.rvStore), "门店一");
        ProStoreFragment store = top(ProStoreFragment.class);
        click(view(store).findViewById(R.id.tvCbszValue));
        check("热菜厨房");
        click(view(store).findViewById(R.id.tvTabPrice));
        type(view(store), R.id.etXsjg, "32");
        click(view(store).findViewById(R.id.right_title));
        top(ProductEditFragment.class);
        // Adds 门店二 through the department picker and gives it the prices 31 and 29.
        click(view(edit).findViewById(R.id.tvAddStore));
        clickText(view(top(DepartmentFragment.class)), "门店二");
        store = top(ProStoreFragment.class);
        click(view(store).findViewById(R.id.tvTabPrice));
        type(view(store), R.id.etYsjg, "31");
        type(view(store), R.id.etXsjg, "29");
        click(view(store).findViewById(R.id.right_title));
        top(ProductEditFragment.class);
        waitUntil("门店二 in the list", () -> findText(view(edit).findViewById(R.id.rvStore), "门店二") != null);
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("保存成功");
        // Row 01 keeps its seeded price of 28, and rows 0101 and 0102 get the typed prices. isnull
        // turns a missing dybmmc into an empty string, which is needed because Map.of throws
        // NullPointerException on a null value.
        assertEquals(List.of(Map.of("bmbh", "01", "xsjg", "28", "dybmmc", ""),
                        Map.of("bmbh", "0101", "xsjg", "32", "dybmmc", "热菜厨房"),
                        Map.of("bmbh", "0102", "xsjg", "29", "dybmmc", "")),
                db("select bmbh, xsjg, isnull(dybmmc,'') dybmmc from JYXMMX where xmbh = '0001' order by bmbh"));
        // The printer is also stored by its code, 01, next to its name.
        assertEquals("01", db("select dybmbh from JYXMMX where xmbh = '0001' and bmbh = '0101'").get(0).get("dybmbh"));
    }

    @Test
    public void emptyPickersSayWhy() {
        // Empties the tables behind the pickers and sets lblx to 0 for every category, so each
        // picker clicked below has nothing to offer.
        for (String table : new String[]{"DPZSZ", "DPSXSZ", "XSSD"}) {
            db("delete from " + table);
        }
        db("update DMJYXMSSLB set lblx = 0");
        // Each picker then shows a tip instead of a dialog. The tips are awaited in the order the
        // fields are clicked, and each field is reached by first switching to its tab.
        ProductEditFragment edit = edit(list("992"), "米饭");
        click(view(edit).findViewById(R.id.tvProGroupValue));
        waitForTip("没有可用的单品组");
        click(view(edit).findViewById(R.id.tvTabLimitSale));
        click(view(edit).findViewById(R.id.tvLimitSaleValue));
        waitForTip("没有限时销售可选");
        click(view(edit).findViewById(R.id.tvTabParam));
        click(view(edit).findViewById(R.id.tvProAttrValue));
        waitForTip("没有可用的单品属性");
        click(view(edit).findViewById(R.id.tvOnlineCateValue));
        waitForTip("没有线上类别可选");
    }

    @Test
    public void readOnlyUserMayNotAdd() {
        // Account 993's basis menu lacks 类别设置 but still opens 单品设置.
        main = loginAs("993", "123");
        View menu = openBottomMenu(main, R.id.basis);
        assertNull(findText(menu, "类别设置"));
        clickText(menu, "单品设置");
        Fragment screen = top(ProductFragment.class);
        waitUntil("the products", () -> findText(view(screen), "米饭") != null);
        // Tapping add is refused with a tip, and the screen stays on the product list.
        click(view(screen).findViewById(R.id.right_title));
        waitForTip("你没有操作的权限");
        assertTrue(screen(main) instanceof ProductFragment);
    }

    @Test
    public void nameAndCategoryAreRequired() {
        Fragment screen = list("992");
        click(view(screen).findViewById(R.id.right_title));
        ProductEditFragment edit = top(ProductEditFragment.class);
        keyReserved("jyxmsz", 4);
        // A blank form fails on the name first; once the name is given, it fails on the category.
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("名称不能为空");
        type(view(edit), R.id.etName, "鱼香肉丝");
        click(view(edit).findViewById(R.id.right_title));
        waitForTip("类别不能为空");
        // The count stays at the three seeded rows, so neither refused save wrote a row.
        assertEquals(3, db("select * from JYXMSZ").size());
    }
}
