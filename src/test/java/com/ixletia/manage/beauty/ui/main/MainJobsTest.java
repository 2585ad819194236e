/*
 * Checks the main screen's bottom menus and what hangs off them. Manager 992 and read-only user
 * 993 see different entries, every entry except 退出登录 opens a screen with the expected title, a
 * password change takes effect for the next login, and logout returns to the login screen. entries
 * and collect read the entry names off an opened bottom menu, so menus are compared by their
 * visible text in layout order.
 */
package com.ixletia.manage.beauty.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainJobsTest extends JobTest {

    @Test
    public void bottomMenusShowEveryEntryToTheManagerAndFewerToTheReadOnlyUser() {
        MainActivity main = loginAs("992", "123");
        assertEquals(List.of("类别设置", "单品设置", "套餐设置", "付款方式"), entries(main, R.id.basis));
        assertEquals(List.of("买赠促销", "加价促销", "类别折扣", "价格时段"), entries(main, R.id.sales));
        assertEquals(List.of("市别设置", "收银设置", "顾客口味"), entries(main, R.id.cashRegister));
        assertEquals(List.of("修改密码", "退出登录"), entries(main, R.id.mine));

        // User 993 lacks 类别设置 and has no sales entries at all, so tapping the sales button only
        // shows a tip.
        MainActivity readOnly = loginAs("993", "123");
        assertEquals(List.of("单品设置", "套餐设置", "付款方式"), entries(readOnly, R.id.basis));
        click(readOnly.findViewById(R.id.sales));
        waitForTip("该菜单暂无可用功能");
    }

    @Test
    public void everyMenuEntryOpensItsScreen() {
        MainActivity main = loginAs("992", "123");
        // A LinkedHashMap keeps insertion order, so it compares with the expected map entry by
        // entry.
        Map<String, String> titles = new LinkedHashMap<>();
        int[] buttons = {R.id.basis, R.id.sales, R.id.cashRegister, R.id.mine};
        for (int button : buttons) {
            for (String entry : entries(main, button)) {
                // 退出登录 is skipped because it would leave the main screen that the loop keeps
                // using.
                if (entry.equals("退出登录")) {
                    continue;
                }
                Fragment screen = openMenu(main, button, entry);
                // The title is filled after the screen opens, so the loop waits until it is
                // non-empty.
                waitUntil("the title of " + entry, () -> !title(screen).isEmpty());
                titles.put(entry, title(screen));
                // Popping the screen at once brings main back to the menu host before the next
                // entry is opened.
                main.getSupportFragmentManager().popBackStackImmediate();
            }
        }
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("类别设置", "商品类别");
        expected.put("单品设置", "单品信息");
        expected.put("套餐设置", "门店选择");
        expected.put("付款方式", "付款方式");
        expected.put("买赠促销", "买赠促销");
        expected.put("加价促销", "加价促销");
        expected.put("类别折扣", "类别折扣");
        expected.put("价格时段", "时段价格设置");
        expected.put("市别设置", "市别设置");
        expected.put("收银设置", "收银设置");
        expected.put("顾客口味", "顾客口味和特殊要求");
        expected.put("修改密码", "修改密码");
        assertEquals(expected, titles);
    }

    @Test
    public void passwordChangeNeedsMatchingPasswordsThenTheNewOneLogsIn() {
        MainActivity main = loginAs("992", "123");
        Fragment screen = openMenu(main, R.id.mine, "修改密码");
        View form = screen.requireView();
        type(form, R.id.etOldPassword, "123");
        type(form, R.id.etNewPassword, "456");
        // The confirmation 457 differs from 456, so the first save must be refused with a tip.
        type(form, R.id.etAgainNewPassword, "457");
        click(form.findViewById(R.id.tvSave));
        waitForTip("两次输入的密码不一致");
        type(form, R.id.etAgainNewPassword, "456");
        click(form.findViewById(R.id.tvSave));
        // The second save is asynchronous, so the test polls DLMM until it reads 456 before
        // logging in with it.
        waitUntil("the password saved", () -> "456".equals(db("select DLMM from CZRYJBQK where DLBH = '992'").get(0).get("dlmm")));
        assertEquals(MainActivity.class, loginAs("992", "456").getClass());
    }

    @Test
    public void logoutGoesBackToTheLoginScreen() {
        LoginActivity login = launchLogin();
        // Logs in from the activity launched here, so the same login screen is still under the
        // main screen.
        MainActivity main = loginAs(login, "992", "123");
        assertFalse("the login screen stays under the main screen", login.isFinishing());
        clickText(openBottomMenu(main, R.id.mine), "退出登录");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        // CLEAR_TOP returns to that login screen, clearing the main screen above it
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(main, LoginActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aCancelledPermissionRequestCountsAsRefused() {
        MainActivity main = loginAs("992", "123");
        // the system answers a cancelled request with no results
        main.onRequestPermissionsResult(MainActivity.CAMERA_CODE, new String[0], new int[0]);
        waitForTip("无法访问相机");
        main.onRequestPermissionsResult(MainActivity.CHOOSE_PICTURE, new String[0], new int[0]);
        waitForTip("无法访问图片");
    }

    /**
     * Opens the given bottom menu and returns its entry names in layout order.
     */
    private static List<String> entries(MainActivity main, int button) {
        List<String> names = new ArrayList<>();
        collect(openBottomMenu(main, button), names);
        return names;
    }

    /**
     * Walks the view tree depth first and collects the text of every view with id menuName; other
     * views are searched only when they are ViewGroups.
     */
    private static void collect(View view, List<String> names) {
        if (view.getId() == R.id.menuName) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
