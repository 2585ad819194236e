/*
 * Drives the customer-taste screens of the cash-register menu through the UI as user 992. It
 * checks what they show and the DMPZSD, DMKWDYDP and KWSSBM rows they write. Every test begins
 * with openList, which logs in, opens the 顾客口味 entry and keeps the MainActivity in main, so
 * screen(main) can later return whichever screen is on top. The seeded data hold two tastes, 001
 * 免辣 and 002 少盐, so a new taste gets key 003 and the list starts with two rows.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.junit.Test;

public class TasteJobsTest extends JobTest {
    /**
     * Set only by openList, so each test must call openList before any step that reads
     * screen(main).
     */
    private MainActivity main;

    @Test
    public void listShowsTheTastesInOrder() {
        View list = openList();
        // The rows arrive after the screen opens, so the test waits for both texts before reading
        // any views.
        waitUntil("the tastes", () -> findText(list, "免辣") != null && findText(list, "少盐") != null);
        assertEquals("顾客口味和特殊要求", title(screen(main)));
        assertEquals("对应产品：@0001#宫保鸡丁", ((TextView) list.findViewById(R.id.tvDycp)).getText().toString());
    }

    @Test
    public void reorderTheTastesByDragging() {
        RecyclerView list = openList().findViewById(R.id.list);
        // Two laid-out children mean both seeded rows exist, which the drag from position 0 to 1
        // needs.
        waitUntil("the tastes", () -> list.getChildCount() == 2);
        // The drag is done only after switching on custom sort from the screen on top.
        click(screen(main).requireView().findViewById(R.id.toggleCustomSort));
        drag(list, 0, 1);
        waitForTip("保存成功");
        assertEquals("少盐", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // The rows swap, and the sort numbers follow the new positions in steps of 1000: 少盐 (002)
        // becomes 1000 and 免辣 (001) becomes 2000.
        assertEquals("[{pzbm=002, pxh=1000}, {pzbm=001, pxh=2000}]", db("select PZBM,PXH from DMPZSD order by PXH").toString());
    }

    @Test
    public void addATasteWithItsDishProductAndStore() {
        View list = openList();
        clickText(list, "新增");
        View edit = screen(main).requireView();
        // Reads the key from the TasteEditViewModel scoped to main; typing waits until it is 003,
        // the key after the two seeded tastes.
        waitUntil("the new key", () -> "003".equals(new ViewModelProvider(main).get(TasteEditViewModel.class).getXmbh()));
        type(edit, R.id.etNr, "加辣");
        type(edit, R.id.etLx, "口味");
        click(edit.findViewById(R.id.tvDycpValue));
        // The dish picker opened by tvDycpValue is now on top, so its view is fetched again
        // through screen(main).
        clickText(screen(main).requireView(), "宫保鸡丁");
        waitUntil("the dish", () -> findText(edit, "@0001#宫保鸡丁") != null);
        click(edit.findViewById(R.id.rbDydp));
        pickProduct("拍黄瓜");
        click(edit.findViewById(R.id.rbDymd));
        click(edit.findViewById(R.id.tvAddDymd));
        View stores = screen(main).requireView();
        clickText(stores, "门店一");
        // right_title confirms the store picker; the editor then lists the chosen store.
        click(stores.findViewById(R.id.right_title));
        waitUntil("the store", () -> findText(edit, "门店一") != null);
        click(edit.findViewById(R.id.right_title));
        waitForTip("保存成功");
        waitUntil("the new row", () -> findText(list, "加辣") != null);
        // PXH 3000 continues the 1000 step after the two seeded rows, and the KWSSBM XH 0030101 is
        // PZBM 003 followed by BMBH 0101.
        assertEquals("[{nr=加辣, lx=口味, dycp=@0001#宫保鸡丁, pxh=3000}]", db("select NR,LX,DYCP,PXH from DMPZSD where PZBM = '003'").toString());
        assertEquals("[{xmbh=0002, xmmc=拍黄瓜, dw=份}]", db("select XMBH,XMMC,DW from DMKWDYDP where PZBM = '003'").toString());
        assertEquals("[{xh=0030101, bmbh=0101, nr=加辣}]", db("select XH,BMBH,NR from KWSSBM where PZBM = '003'").toString());
    }

    @Test
    public void editATasteSwappingItsProductAndDroppingItsStore() {
        View list = openList();
        clickText(list, "免辣");
        View edit = screen(main).requireView();
        // The editor fills its fields after opening, so typing waits until etNr holds the stored
        // name.
        waitUntil("the taste", () -> "免辣".contentEquals(((TextView) edit.findViewById(R.id.etNr)).getText()));
        type(edit, R.id.etNr, "不辣");
        click(edit.findViewById(R.id.rbDydp));
        // The selected tab is told apart from the base tab only by its text colour.
        assertNotEquals("the selected tab shows", ((TextView) edit.findViewById(R.id.rbBase)).getCurrentTextColor(),
                ((TextView) edit.findViewById(R.id.rbDydp)).getCurrentTextColor());
        waitUntil("its product", () -> findText(edit, "宫保鸡丁") != null);
        // The delete icon belongs to the row that holds the text, two parents above it.
        click(((View) findText(edit, "宫保鸡丁").getParent().getParent()).findViewById(R.id.ivDelete));
        pickProduct("米饭");
        click(edit.findViewById(R.id.rbDymd));
        waitUntil("its store", () -> findText(edit, "门店一") != null);
        // The stored taste has a single store, so the first ivDelete in rvDymd removes it and no
        // KWSSBM row is left for 001.
        click(edit.findViewById(R.id.rvDymd).findViewById(R.id.ivDelete));
        click(edit.findViewById(R.id.right_title));
        waitForTip("保存成功");
        waitUntil("the renamed row", () -> findText(list, "不辣") != null);
        assertEquals("[{nr=不辣}]", db("select NR from DMPZSD where PZBM = '001'").toString());
        // Only the newly picked 米饭 (0003) remains once 宫保鸡丁 has been deleted.
        assertEquals("[{xmbh=0003}]", db("select XMBH from DMKWDYDP where PZBM = '001'").toString());
        assertEquals(0, db("select * from KWSSBM where PZBM = '001'").size());
    }

    @Test
    public void anEmptyContentIsRefused() {
        clickText(openList(), "新增");
        View edit = screen(main).requireView();
        waitUntil("the new key", () -> "003".equals(new ViewModelProvider(main).get(TasteEditViewModel.class).getXmbh()));
        // A single space is refused as empty content, and DMPZSD still holds only its two seeded
        // rows.
        type(edit, R.id.etNr, " ");
        click(edit.findViewById(R.id.right_title));
        waitForTip("内容不能为空");
        assertEquals(2, db("select * from DMPZSD").size());
    }

    /**
     * Adds one product from the taste editor: it opens the picker, taps the name, confirms with
     * right_title and waits until the editor shows it. It must be called while the editor is on
     * top.
     */
    private void pickProduct(String name) {
        View edit = screen(main).requireView();
        click(edit.findViewById(R.id.tvAddDydp));
        View picker = screen(main).requireView();
        clickText(picker, name);
        click(picker.findViewById(R.id.right_title));
        waitUntil("the product", () -> findText(edit, name) != null);
    }

    private View openList() {
        // Account 992 with password 123 is the login used across these jobs for a user with every
        // right.
        main = loginAs("992", "123");
        return openMenu(main, R.id.cashRegister, "顾客口味").requireView();
    }
}
