/*
 * Job tests for the 类别设置 screens as user 992: the category list, dragging to reorder, adding a
 * category with a parent and a photo, editing the name, the parent and toggleSfty, and refusals
 * for an empty name, a taken code and a missing parent. Screen results are checked against the
 * rows in DMJYXMSSLB and the key in AADBPRK.
 */
package com.ixletia.manage.beauty.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.basis.procate.ProCateEditFragment;
import com.ixletia.manage.beauty.ui.basis.procate.ProCateFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ProCateJobsTest extends BasisJobTest {

    private Fragment list() {
        Fragment screen = open("992", "类别设置");
        // 外卖 is the third row, so its presence means the list has loaded.
        waitUntil("the categories", () -> findText(view(screen), "外卖") != null);
        return screen;
    }

    private static List<String> rows(Fragment screen) {
        return texts(view(screen).findViewById(R.id.list), R.id.tvProCateName);
    }

    @Test
    public void viewCategories() {
        Fragment screen = list();
        assertEquals("商品类别", title(screen));
        assertEquals(List.of("热菜", "凉菜", "外卖", "川菜"), rows(screen));
    }

    @Test
    public void reorderByDragging() {
        Fragment screen = list();
        click(view(screen).findViewById(R.id.toggleCustomSort));
        // Drags 外卖 (row 2) below 川菜 (row 3).
        drag(view(screen).findViewById(R.id.list), 2, 3);
        waitForTip("保存成功");
        assertEquals(List.of("热菜", "凉菜", "川菜", "外卖"), rows(screen));
        // On the server, the xl order of the two moved categories, '0101' and '03', is now
        // swapped.
        assertEquals(List.of(Map.of("lbbm", "0101"), Map.of("lbbm", "03")),
                db("select lbbm from DMJYXMSSLB where lbbm in ('0101','03') order by xl"));
    }

    @Test
    public void addWithPicture() throws Exception {
        Fragment screen = list();
        click(view(screen).findViewById(R.id.right_title));
        ProCateEditFragment edit = top(ProCateEditFragment.class);
        // Key 102 becomes the code "102". xl is the key times 10000, giving 1020000.
        keyReserved("dmjyxmsslb", 102);
        type(view(edit), R.id.etName, "汤品");
        click(view(edit).findViewById(R.id.tvParentValue));
        // The parent picker is the common ProCateFragment, a different class from this screen's
        // ProCateFragment, so it is named in full.
        clickText(view(top(com.ixletia.manage.beauty.ui.common.procate.ProCateFragment.class)), "热菜");
        waitUntil("the parent", () -> "热菜".equals(text(view(edit), R.id.tvParentValue)));
        // The photo step needs the name and parent already set, since the save follows right
        // after.
        takePhoto(view(edit).findViewById(R.id.ivPicture));
        click(view(edit).findViewById(R.id.tvSave));
        waitForTip("保存成功");
        top(ProCateFragment.class);
        assertNotNull(findText(view(screen), "汤品"));
        Map<String, Object> row = db("select * from DMJYXMSSLB where lbmc = '汤品'").get(0);
        assertEquals("102", row.get("lbbm"));
        assertEquals("01", row.get("flbbm"));
        assertEquals(1020000, row.get("xl"));
        assertTrue(((String) row.get("qnurl")).endsWith(".jpg"));
    }

    @Test
    public void editNameAndParent() {
        Fragment screen = list();
        clickText(view(screen), "川菜");
        ProCateEditFragment edit = top(ProCateEditFragment.class);
        // The detail has loaded once the parent shows 热菜.
        waitUntil("the detail", () -> "热菜".equals(text(view(edit), R.id.tvParentValue)));
        type(view(edit), R.id.etName, "湘菜");
        // The toggle changes sfty from its seeded value to "1".
        click(view(edit).findViewById(R.id.toggleSfty));
        click(view(edit).findViewById(R.id.tvParentValue));
        clickText(view(top(com.ixletia.manage.beauty.ui.common.procate.ProCateFragment.class)), "凉菜");
        waitUntil("the parent", () -> "凉菜".equals(text(view(edit), R.id.tvParentValue)));
        click(view(edit).findViewById(R.id.tvSave));
        waitForTip("更新成功");
        top(ProCateFragment.class);
        assertNotNull(findText(view(screen), "湘菜"));
        // flbbm becomes '02', the code that the takenCode test checks is held by 凉菜.
        assertEquals(List.of(Map.of("lbmc", "湘菜", "flbbm", "02", "sfty", "1")), db("select lbmc, flbbm, sfty from DMJYXMSSLB where lbbm = '0101'"));
    }

    @Test
    public void emptyNameIsRefused() {
        Fragment screen = list();
        click(view(screen).findViewById(R.id.right_title));
        ProCateEditFragment edit = top(ProCateEditFragment.class);
        keyReserved("dmjyxmsslb", 102);
        click(view(edit).findViewById(R.id.tvSave));
        waitForTip("名称不能为空");
        // There are still five rows, so no insert took place.
        assertEquals(5, db("select * from DMJYXMSSLB").size());
    }

    @Test
    public void takenCodeAndMissingParentFail() {
        // Resetting the key counter to 0 makes the next reserved key 1, which the save reports as
        // a code that already exists.
        db("update AADBPRK set curkey = 0 where tabname = 'dmjyxmsslb'");
        // '02' now points at the parent 'XX', which no category has, so opening 凉菜 later fails to
        // load its detail.
        db("update DMJYXMSSLB set flbbm = 'XX' where lbbm = '02'");
        Fragment screen = list();
        click(view(screen).findViewById(R.id.right_title));
        ProCateEditFragment edit = top(ProCateEditFragment.class);
        keyReserved("dmjyxmsslb", 1);
        type(view(edit), R.id.etName, "汤品");
        click(view(edit).findViewById(R.id.tvSave));
        waitForTip("保存失败:类别编码已存在");
        // The existing 热菜 row (code '01') is checked to be unchanged by the refused save.
        assertEquals("热菜", db("select lbmc from DMJYXMSSLB where lbbm = '01'").get(0).get("lbmc"));
        // left_title leaves the edit screen and goes back to the list.
        click(view(edit).findViewById(R.id.left_title));
        clickText(view(top(ProCateFragment.class)), "凉菜");
        waitForTip("类别详情获取异常");
    }
}
