/*
 * Exercises the 买赠促销 screens: listing and search, creating a sheet with a trigger product, a gift
 * and a store, editing the name and stores, and picking a gift from a category tab. It uses the
 * same navigation helpers as the other promotion tests. Sheets are stored in MZSZJBXX with jbby1 =
 * 1, trigger products in MZSZDPXX, gifts in MZSZMXXX and stores in MZSZSSBM.
 */
package com.ixletia.manage.beauty.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;

import org.junit.Test;

public class BuyGiftsJobsTest extends PromotionJobTest {

    @Test
    public void listAndSearch() {
        Fragment list = open("买赠促销", "买宫保鸡丁送拍黄瓜");
        View v = list.requireView();
        assertEquals("买赠促销", title(list));
        assertNotNull(findText(v, "仅POS点餐"));
        // The seeded add-price sheet shares MZSZJBXX but is kept out of this list.
        assertNull("add-price rows are not listed", findText(v, "加一元换购"));
        type(v, R.id.etSearch, "不存在");
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivNoData).getVisibility());
        type(v, R.id.etSearch, "送拍");
        assertNotNull(findText(v, "买宫保鸡丁送拍黄瓜"));
    }

    @Test
    public void createWithProductsGiftsAndStores() {
        open("买赠促销", "买宫保鸡丁送拍黄瓜");
        Fragment edit = tap(R.id.right_title);
        // The editor class is compared by simple name only.
        assertEquals("BuyGiftsEditFragment", edit.getClass().getSimpleName());
        type(edit.requireView(), R.id.etName, "满两份送拍黄瓜");
        tap(R.id.rbHddp);
        // pick returns the screen left after the picker's save, which must be the editor.
        assertEquals(edit, pick(R.id.tvAddHddp, "宫保鸡丁"));
        tap(R.id.rbZsdp);
        assertEquals(edit, pick(R.id.tvAddZsdp, "拍黄瓜"));
        tap(R.id.rbXzmd);
        assertEquals(edit, pick(R.id.tvAddXzmd, "门店二"));
        assertNotNull(findText(edit.requireView(), "门店二"));
        Fragment list = saveAndClose();
        waitForTip("保存成功");
        assertNotNull(findText(list.requireView(), "满两份送拍黄瓜"));
        // jbby1 1 marks this sheet as buy-gift; the new sheet is bm 3, after the two seeded ones.
        assertEquals("1", db("select jbby1 from MZSZJBXX where bm = '3' and mc = '满两份送拍黄瓜'").get(0).get("jbby1").toString());
        // The trigger product and the gift get xh 2 and 3 in their tables.
        assertEquals(1, db("select * from MZSZDPXX where bm = '3' and xmbh = '0001' and xh = '2'").size());
        assertEquals(1, db("select * from MZSZMXXX where bm = '3' and xmbh = '0002' and xh = '3'").size());
        assertEquals(1, db("select * from MZSZSSBM where bm = '3' and bmbh = '0102'").size());
    }

    @Test
    public void editNameAndStores() {
        open("买赠促销", "买宫保鸡丁送拍黄瓜");
        Fragment edit = tapText("买宫保鸡丁送拍黄瓜");
        waitUntil("the detail", () -> findText(edit.requireView(), "买宫保鸡丁送拍黄瓜") != null);
        type(edit.requireView(), R.id.etName, "买宫保鸡丁送凉菜");
        tap(R.id.rbXzmd);
        assertNotNull(findText(edit.requireView(), "门店一"));
        // 门店一 is already chosen, so tapping it unchecks it and tapping 门店二 checks that one; a
        // single MZSZSSBM row with 0102 is left.
        pick(R.id.tvAddXzmd, "门店一", "门店二");
        Fragment list = saveAndClose();
        waitForTip("保存成功");
        assertNotNull(findText(list.requireView(), "买宫保鸡丁送凉菜"));
        assertEquals(1, db("select * from MZSZJBXX where bm = '1' and mc = '买宫保鸡丁送凉菜'").size());
        assertEquals("0102", db("select bmbh from MZSZSSBM where bm = '1'").get(0).get("bmbh"));
        assertEquals(1, db("select * from MZSZSSBM where bm = '1'").size());
    }

    /** The gift picker hands on the product tapped last, also when it was tapped on a category tab. */
    @Test
    public void giftPickedOnACategoryTab() {
        open("买赠促销", "买宫保鸡丁送拍黄瓜");
        Fragment edit = tapText("买宫保鸡丁送拍黄瓜");
        waitUntil("the detail", () -> findText(edit.requireView(), "买宫保鸡丁送拍黄瓜") != null);
        tap(R.id.rbZsdp);
        Fragment picker = tap(R.id.tvAddZsdp);
        clickText(picker.requireView(), "川菜");
        Fragment page = null;
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            // Finds the category page by its pro_cate_name argument, because the tab's own view
            // does not hold the product list.
            if ("川菜".equals(f.requireArguments().getString("pro_cate_name"))) {
                page = f;
            }
        }
        clickText(page.requireView(), "宫保鸡丁");
        assertEquals(edit, saveAndClose());
        assertNotNull(findText(edit.requireView(), "宫保鸡丁"));
        saveAndClose();
        waitForTip("保存成功");
        // The gift chosen on the 川菜 page is saved as 0001 with xh 3 on seeded sheet 1.
        assertEquals(1, db("select * from MZSZMXXX where bm = '1' and xmbh = '0001' and xh = '3'").size());
    }
}
