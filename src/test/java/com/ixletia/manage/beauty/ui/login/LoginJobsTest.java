/*
 * Runs the login screen's jobs end to end: the server setting, account login, SMS-code login with
 * an expired code, the privacy text and the update dialog. Most tests call launchLogin and
 * setServer before logging in. The SMS path goes through sendCode, which reads the sent code and
 * waits until it is stored in CZRYJBQK, then through mobileLogin, which types it in. The database
 * is edited between attempts to force the expired case.
 */
package com.ixletia.manage.beauty.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.database.SpDataManager;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class LoginJobsTest extends JobTest {
    /**
     * The DLBH of the account the SMS code is sent to and read back for.
     */
    private static final String MOBILE = "13800138000";

    @Test
    public void serverSettingNeedsAnAddressThenPointsAtTheServer() {
        LoginActivity login = launchLogin();
        click(login.findViewById(R.id.tvSetting));
        // Confirming the setting dialog with no address entered must be refused with a tip.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        waitForTip("请输入服务器地址");
        setServer(login);
        // After setServer, the base URL kept by SpDataManager is the one the test expects.
        assertEquals("http://localhost:8899/", SpDataManager.getInstance().getBaseUrl());
    }

    @Test
    public void accountLoginOpensTheMainScreen() {
        assertEquals(MainActivity.class, loginAs("992", "123").getClass());
    }

    @Test
    public void wrongPasswordAndDisabledUserStayOnTheLoginScreen() {
        LoginActivity login = launchLogin();
        setServer(login);
        accountLogin(login, "992", "999");
        waitForTip("请确认账号密码是否正确");
        // Both failures show the same tip, so the recorded toasts are cleared before the second
        // attempt.
        ShadowToast.reset();
        accountLogin(login, "994", "123");
        waitForTip("请确认账号密码是否正确");
        // Neither failed login started another activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void smsCodeLogsInAndAnExpiredCodeIsRefused() {
        LoginActivity login = launchLogin();
        setServer(login);
        String code = sendCode(login);
        // The current BY299 value is kept so it can be written back after the expired case.
        Object expiry = db("select BY299 from CZRYJBQK where DLBH = ?", MOBILE).get(0).get("by299");
        // With BY299 set to '0', the same valid code is refused as 验证码已过期; restoring the kept
        // value lets the second attempt reach MainActivity.
        db("update CZRYJBQK set BY299 = '0' where DLBH = ?", MOBILE);
        mobileLogin(login, code);
        waitForTip("验证码已过期");
        ShadowToast.reset();
        db("update CZRYJBQK set BY299 = ? where DLBH = ?", expiry, MOBILE);
        mobileLogin(login, code);
        next(login, MainActivity.class);
    }

    @Test
    public void privacyLinkShowsTheProtocolText() {
        LoginActivity login = launchLogin();
        click(login.findViewById(R.id.tvPrivacy));
        UserProtocolAndPrivacyActivity privacy = next(login, UserProtocolAndPrivacyActivity.class);
        TextView content = privacy.findViewById(R.id.tvContent);
        waitUntil("the protocol text", () -> content.getText().toString().contains("用户协议与隐私政策"));
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdate() {
        // The served update JSON carries the message that the dialog must show; forceUpdate is
        // false.
        StandInServer.setUpdateJson("{\"versionCode\":\"3\",\"url\":\"\",\"msg\":\"修复了若干问题\",\"forceUpdate\":false}");
        launchLogin();
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("修复了若干问题", shadowOf(update).getMessage().toString());
    }

    /**
     * Switches to mobile login, requests a code and returns the code the server last sent to
     * MOBILE. It returns only once BY298 of that account holds it, so a login cannot race the
     * write.
     */
    private String sendCode(LoginActivity login) {
        click(login.findViewById(R.id.tvMobileLogin));
        type(login.getWindow().getDecorView(), R.id.etMobile, MOBILE);
        click(login.findViewById(R.id.tvGetCode));
        waitForTip("发送成功");
        String code = StandInServer.lastSmsCode(MOBILE);
        waitUntil("the code stored", () -> code.equals(db("select BY298 from CZRYJBQK where DLBH = ?", MOBILE).get(0).get("by298")));
        return code;
    }

    private void mobileLogin(LoginActivity login, String code) {
        type(login.getWindow().getDecorView(), R.id.etCode, code);
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        click(login.findViewById(R.id.tvLogin));
    }
}
