/*
 * Covers 市别设置, the list of periods stored in SBSZ: listing, adding and editing with time pickers,
 * reordering by drag, and refused entries. openList logs in as 992, opens the menu and stores
 * main, which the other steps read. The editor gets its key asynchronously through
 * SbSettingEditViewModel's tableKeyLiveData, so a new period is only filled in once that value is
 * non-null. Sort order lives in pxh, which steps by 1000 per position.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SbSettingJobsTest extends JobTest {
    private MainActivity main;

    @Test
    public void listShowsThePeriodsInOrder() {
        RecyclerView list = openList().requireView().findViewById(R.id.list);
        // Exactly two children means both seeded periods have been laid out.
        waitUntil("the periods", () -> list.getChildCount() == 2);
        assertEquals("市别设置", title(screen(main)));
        assertEquals("早班 08:00 14:00", row(list, 0));
        // The late period runs from 14:00 to 02:00, past midnight, and is still listed as stored.
        assertEquals("晚班 14:00 02:00", row(list, 1));
    }

    @Test
    public void addAPeriodWithTheTimePickers() {
        View list = openList().requireView();
        clickText(list, "新增");
        View edit = screen(main).requireView();
        // Typing before the key arrives could act on a form that has no key yet, so the test waits
        // on the view model shared through the activity.
        waitUntil("the new key", () -> new ViewModelProvider(main).get(SbSettingEditViewModel.class).tableKeyLiveData.getValue() != null);
        type(edit, R.id.etName, "夜宵");
        pickTime(edit.findViewById(R.id.tvStartTimeValue), 21, 30);
        pickTime(edit.findViewById(R.id.tvEndTimeValue), 23, 45);
        click(edit.findViewById(R.id.tvSave));
        waitForTip("保存成功");
        waitUntil("the new row", () -> findText(list, "夜宵") != null);
        // The new period gets xh 003 and pxh 3000, one step after the two seeded ones, and its two
        // stored flags are 0.
        assertEquals("[{xh=003, mc=夜宵, kssj=21:30, kssjcr=0, jssj=23:45, cr=0, pxh=3000}]",
                db("select * from SBSZ where MC = '夜宵'").toString());
    }

    @Test
    public void editAPeriod() {
        View list = openList().requireView();
        clickText(list, "早班");
        View edit = screen(main).requireView();
        waitUntil("the period", () -> findText(edit, "08:00") != null);
        type(edit, R.id.etName, "早市");
        pickTime(edit.findViewById(R.id.tvStartTimeValue), 7, 0);
        click(edit.findViewById(R.id.tvSave));
        waitForTip("保存成功");
        waitUntil("the renamed row", () -> findText(list, "早市") != null && findText(list, "07:00") != null);
        // Editing changes the name and start time but keeps the period's pxh of 1000.
        assertEquals("[{mc=早市, kssj=07:00, jssj=14:00, pxh=1000}]", db("select MC,KSSJ,JSSJ,PXH from SBSZ where XH = '001'").toString());
    }

    @Test
    public void reorderThePeriodsByDragging() {
        RecyclerView list = openList().requireView().findViewById(R.id.list);
        waitUntil("the periods", () -> list.getChildCount() == 2);
        // Custom sort must be switched on before dragging; moving row 0 to position 1 saves at
        // once.
        click(screen(main).requireView().findViewById(R.id.toggleCustomSort));
        drag(list, 0, 1);
        waitForTip("保存成功");
        assertEquals("晚班 14:00 02:00", row(list, 0));
        // After the swap, pxh is reassigned by the new position: 002 gets 1000 and 001 gets 2000.
        assertEquals("[{xh=002, pxh=1000}, {xh=001, pxh=2000}]", db("select XH,PXH from SBSZ order by PXH").toString());
    }

    @Test
    public void wrongEntriesAreRefusedWithTheirMessage() {
        clickText(openList().requireView(), "新增");
        View edit = screen(main).requireView();
        waitUntil("the new key", () -> new ViewModelProvider(main).get(SbSettingEditViewModel.class).tableKeyLiveData.getValue() != null);
        // A name of only spaces counts as empty.
        type(edit, R.id.etName, "  ");
        click(edit.findViewById(R.id.tvSave));
        waitForTip("名称不能为空");
        type(edit, R.id.etName, "夜宵");
        click(edit.findViewById(R.id.tvSave));
        waitForTip("开始时间不能为空");
        pickTime(edit.findViewById(R.id.tvStartTimeValue), 22, 0);
        click(edit.findViewById(R.id.tvSave));
        waitForTip("结束时间不能为空");
        // A start of 22:00 with an end of 08:00 is refused with its tip.
        pickTime(edit.findViewById(R.id.tvEndTimeValue), 8, 0);
        click(edit.findViewById(R.id.tvSave));
        waitForTip("开始时间不能小于上市结束时间");
        click(edit.findViewById(R.id.left_title));
        // Leaving with unsaved input asks for confirmation, and SBSZ still has its two seeded
        // rows.
        assertEquals("还存在尚未保存的操作，确定退出吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTipContent)).getText().toString());
        assertEquals(2, db("select * from SBSZ").size());
    }

    private Fragment openList() {
        main = loginAs("992", "123");
        return openMenu(main, R.id.cashRegister, "市别设置");
    }

    private static String row(RecyclerView list, int position) {
        // getChildAt indexes the laid-out child views, so position matches the adapter position
        // here only because both rows are on screen and the list is not scrolled.
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvStartTime)).getText()
                + " " + ((TextView) row.findViewById(R.id.tvEndTime)).getText();
    }
}
