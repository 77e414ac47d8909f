/*
 * Drives the login, register, password-reset, logout and third-party-login screens through a
 * Robolectric-run AppHost. Each test taps and types into views by id, then checks the top
 * activity, the toasts in host.show(), shared preferences, the local person database and the
 * records in AppHost.backend. Every test begins with home(), which builds a new host and opens
 * Main2Activity, so the screen helpers at the end must not run before it. Codes sent by SMS or
 * mail are read back by matching the text of host.log(), as a user would read a message.
 */
package com.alveren.self_diagnosis.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.personal_center.Personal_GetGold_Activity;
import com.alveren.self_diagnosis.point_store.CreditActivity;
import com.alveren.self_diagnosis.symptom_self.Symptom_Add_dialog_Activity;
import com.loopj.android.http.PersistentCookieStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.User;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Assigned only by home(); the helpers below all go through it, so a test that skips home()
     * fails on a null host.
     */
    private AppHost host;

    @Test
    public void registerMakesTheAccountAndTheHomeOpensTheInviteCodeScreen() throws Exception {
        home();
        host.start(new Intent(host.app, Login_Activity.class));
        // Register is reached from the login screen here, so the test also covers that link, not
        // only Register_Activity itself.
        host.tap("tv_zhuce");
        host.type("tv_phone_number", "13700000001");
        host.tap("yanzma");
        // smsCode waits for the host to go idle before it reads the log, so the code is already
        // written when the form is filled.
        fillRegister(smsCode("13700000001"), "abc123", "abc123");
        // A successful register lands on Personal_GetGold_Activity, not back on login, and the
        // backend keeps the password exactly as typed.
        assertEquals(Personal_GetGold_Activity.class, host.top().getClass());
        assertEquals("abc123", AppHost.backend.findUser("13700000001").password);
    }

    @Test
    public void registerAnswersEachMistakeWithItsMessage() throws Exception {
        // The mistakes are checked in the order the screen tests them: empty phone, a 7-digit
        // phone, passwords that differ, a 3-character password, then a wrong code.
        home();
        host.start(new Intent(host.app, Register_Activity.class));
        host.tap("yanzma");
        assertToast("电话不能为空");
        host.type("tv_phone_number", "1370000");
        host.tap("yanzma");
        assertToast("电话号码格式不正确");
        host.type("tv_phone_number", "13700000011");
        host.tap("yanzma");
        String code = smsCode("13700000011");
        fillRegister(code, "abc123", "abc124");
        assertToast("两次输入的密码不一致!");
        fillRegister(code, "abc", "abc");
        assertToast("输入密码格式不正确！");
        // Builds a code that cannot match: if the sent code is 1000 it uses 1001, otherwise 1000.
        fillRegister(code.equals("1000") ? "1001" : "1000", "abc123", "abc123");
        assertToast("验证码错误");
        // None of the rejected attempts may have created the account.
        assertNull(AppHost.backend.findUser("13700000011"));
        // Advances the host clock by 61000 ms before the second yanzma tap, so any wait the screen
        // keeps between code requests has passed.
        host.advance(61000);
        host.type("tv_phone_number", "13800000001");
        host.tap("yanzma");
        // 13800000001 is never added in this test, so the backend must already hold it; the form
        // is valid and only the duplicate number is refused.
        fillRegister(smsCode("13800000001"), "abc123", "abc123");
        assertToast("该手机号已注册");
    }

    @Test
    public void loginRemembersTheAccountAndSyncsTheFamily() throws Exception {
        home();
        AppHost.backend.addUser("13700000002", "pass12");
        // Both persons are added locally before any login, so the login itself must carry them to
        // the backend.
        addPerson("爸爸", "60");
        addPerson("妈妈", "58");
        host.start(new Intent(host.app, Login_Activity.class));
        // cb_remeber is checked before login, which is what makes the number and password reappear
        // at the end.
        host.tap("cb_remeber");
        host.logIn("13700000002", "pass12");
        assertToast("登录成功");
        assertEquals(Main2Activity.class, host.top().getClass());
        assertTrue((Boolean) SPUtils.get(host.app, "login_state", false));
        List<User.Person> family = AppHost.backend.findUser("13700000002").family;
        assertEquals(2, family.size());
        List<Symptom_Person_InfoBean> local = new DBAccess(host.app).queryAllPerson();
        assertEquals(2, local.size());
        // The local rows and the backend family must match in order, and each local row must carry
        // the id the backend assigned.
        for (int i = 0; i < 2; i++) {
            assertEquals(family.get(i).name, local.get(i).getName());
            assertEquals(family.get(i).id, local.get(i).getP_id());
        }
        host.start(new Intent(host.app, Login_Activity.class));
        assertEquals("13700000002", text("tv_longin_number"));
        assertEquals("pass12", text("tv_longin_password"));
    }

    @Test
    public void loginAnswersEachMistakeWithItsMessageAndRemembersNothingThen() throws Exception {
        home();
        host.start(new Intent(host.app, Login_Activity.class));
        host.tap("cb_remeber");
        host.logIn("", "abc123");
        assertToast("输入不能为空");
        host.logIn("13800000001", "abc 12!");
        assertToast("密码格式不正确~");
        host.logIn("13800000001", "abc12");
        assertToast("密码长度需要6-16位");
        host.logIn("13799999999", "abc123");
        assertToast("该手机号未注册");
        host.logIn("13800000001", "abc999");
        assertToast("密码错误");
        // Even with cb_remeber checked, no failed login may store the session or the remember
        // flag.
        assertEquals(Login_Activity.class, host.top().getClass());
        assertFalse((Boolean) SPUtils.get(host.app, "login_state", false));
        assertFalse((Boolean) SPUtils.get(host.app, "ISCHECK", false));
    }

    @Test
    public void thirdPartyLoginKeepsTheSameAccount() throws Exception {
        home();
        host.start(new Intent(host.app, Login_Activity.class));
        host.tap("fl_wx");
        host.waitIdle();
        assertTrue((Boolean) SPUtils.get(host.app, "login_state", false));
        host.tap("persion_data_iv");
        host.waitIdle();
        String id = (String) GlobalData.getInstance().getGlobalData("userID", "");
        String name = text("tv_nicheng");
        assertTrue(name, name.startsWith("Wechat用户"));
        host.tap("bt_logout");
        host.waitIdle();
        host.start(new Intent(host.app, Login_Activity.class));
        host.tap("fl_wx");
        host.waitIdle();
        host.tap("persion_data_iv");
        host.waitIdle();
        assertEquals(id, GlobalData.getInstance().getGlobalData("userID", ""));
        assertEquals(name, text("tv_nicheng"));
        host.tap("bt_logout");
        host.waitIdle();
        host.start(new Intent(host.app, Login_Activity.class));
        host.tap("fl_qq");
        host.waitIdle();
        host.tap("persion_data_iv");
        host.waitIdle();
        assertNotEquals(id, GlobalData.getInstance().getGlobalData("userID", ""));
        assertTrue(text("tv_nicheng").startsWith("QQ用户"));
    }

    @Test
    public void forgottenPasswordIsResetByPhoneAndByMail() throws Exception {
        home();
        // addUser returns the User, so the mail address is set on it inline for the mail reset
        // below.
        AppHost.backend.addUser("13700000004", "old123").email = "wang@example.com";
        host.start(new Intent(host.app, Login_Activity.class));
        host.tap("tv_forget");
        host.type("tv_phone_number", "13700000004");
        host.tap("yanzma");
        String code = smsCode("13700000004");
        fillForget(code, "new123", "new124");
        assertToast("两次输入的密码不一致!");
        fillForget(code, "new12", "new12");
        assertToast("新密码长度需要6-16位");
        // Same trick as in register: 1001 if the real code is 1000, otherwise 1000.
        fillForget(code.equals("1000") ? "1001" : "1000", "new123", "new123");
        assertToast("验证码错误");
        fillForget(code, "new123", "new123");
        assertEquals(Login_Activity.class, host.top().getClass());
        // After the phone reset the old password must be refused.
        host.logIn("13700000004", "old123");
        assertToast("密码错误");
        host.start(new Intent(host.app, Forget_Password.class));
        // The same tv_phone_number field takes a mail address, and the code then comes by mail
        // instead of SMS.
        host.type("tv_phone_number", "wang@example.com");
        host.tap("yanzma");
        host.waitIdle();
        Matcher m = Pattern.compile("Mail: to wang@example.com: \\D*(\\d+)").matcher(host.log());
        assertTrue(m.find());
        // 000000 unless that is the real code, then 111111, so it never matches.
        fillForget("000000".equals(m.group(1)) ? "111111" : "000000", "mail12", "mail12");
        assertToast("验证码错误");
        fillForget(m.group(1), "mail12", "mail12");
        // The mail reset must replace the password the phone reset set.
        host.logIn("13700000004", "new123");
        assertToast("密码错误");
        host.logIn("13700000004", "mail12");
        assertToast("登录成功");
    }

    @Test
    public void logoutDropsTheSessionAndTheCentreAsksForLogin() throws Exception {
        home();
        host.start(new Intent(host.app, Login_Activity.class));
        // This account is not created here, so the backend must already hold it.
        host.logIn("13800000002", "qwe456");
        // Login leaves cookies in the persistent store; logout must clear them, as checked below.
        assertFalse(new PersistentCookieStore(host.app).getCookies().isEmpty());
        host.tap("persion_data_iv");
        host.waitIdle();
        assertEquals("13800000002", text("tv_phone_number"));
        host.tap("bt_logout");
        host.waitIdle();
        assertToast("退出登录成功");
        // The default here is true, so this passes only if logout writes false, not if the key is
        // merely missing.
        assertFalse((Boolean) SPUtils.get(host.app, "login_state", true));
        assertTrue(new PersistentCookieStore(host.app).getCookies().isEmpty());
        host.tap("persion_data_iv");
        host.waitIdle();
        // As a guest the centre shows an empty phone, and its rl_touxiang row opens login.
        assertEquals("", text("tv_phone_number"));
        host.tap("rl_touxiang");
        assertEquals(Login_Activity.class, host.top().getClass());
    }

    @Test
    public void theAgreementOpensFromRegisterAndFromAboutUs() throws Exception {
        home();
        host.start(new Intent(host.app, Register_Activity.class));
        host.tap("tv_xieyi");
        assertTrue(url().endsWith("/useragreement.html"));
        // Two backs close the web page and the register screen, leaving the Main2Activity opened
        // by home().
        host.back();
        host.back();
        host.tap("persion_data_iv");
        host.waitIdle();
        host.tap("rl_guanyuwomen");
        host.waitIdle();
        host.tap("rl_yhxy");
        assertTrue(url().endsWith("/useragreement.html"));
    }

    @Test
    public void loginFromTheMallOrAnAdvertReloadsTheMallSignedIn() throws Exception {
        home();
        host.tap("tools_iv");
        host.waitIdle();
        host.tap("btn_gold_store");
        // As a guest the mall page is loaded with uid=not_login.
        assertTrue(url().endsWith("uid=not_login"));
        host.link("credits://login");
        host.logIn("13800000001", "abc123");
        assertEquals(CreditActivity.class, host.top().getClass());
        String signedIn = url();
        assertTrue(signedIn, signedIn.endsWith("uid=" + AppHost.backend.findUser("13800000001").id));
        host.start(new Intent(host.app, Main2Activity.class));
        host.tap("persion_data_iv");
        host.waitIdle();
        host.tap("bt_logout");
        host.waitIdle();
        // Second path into the mall: banner item 1 after logout, then the web_duhuan link, then
        // the same login link.
        host.item("convenientBanner", 1, false);
        host.waitIdle();
        host.link("web_duhuan");
        assertTrue(url().endsWith("uid=not_login"));
        host.link("credits://login");
        host.logIn("13800000002", "qwe456");
        assertEquals(CreditActivity.class, host.top().getClass());
        assertTrue(url().endsWith("uid=" + AppHost.backend.findUser("13800000002").id));
    }

    // ---- steps ----

    private void home() throws Exception {
        // A new host per test, so each test starts from the home screen.
        host = new AppHost();
        host.start(new Intent(host.app, Main2Activity.class));
        host.waitIdle();
    }

    /**
     * The register and forget screens share these field ids; waiting for idle lets the request
     * finish before the caller checks its toast.
     */
    private void fillRegister(String code, String password, String again) throws Exception {
        host.type("tv_yanzhengma", code);
        host.type("tv_newPassword", password);
        host.type("tv_configPasswordd", again);
        host.tap("bt_next");
        host.waitIdle();
    }

    private void fillForget(String code, String password, String again) throws Exception {
        // The forget screen uses the same ids as register, so it reuses the same steps.
        fillRegister(code, password, again);
    }

    private void addPerson(String name, String age) throws Exception {
        // Adds a local person without any login and without waiting for idle.
        host.start(new Intent(host.app, Symptom_Add_dialog_Activity.class));
        host.type("et_name", name);
        host.type("et_age", age);
        host.tap("bt_xgxx_ok");
    }

    /** The SMS code the SMS stand-in "sent" to phone, read from the log as a user would. */
    private String smsCode(String phone) throws Exception {
        host.waitIdle();
        // find() returns the first match in the whole log, so if one number were asked twice the
        // earliest code would come back.
        Matcher m = Pattern.compile("code for " + phone + ": (\\d+)").matcher(host.log());
        assertTrue(m.find());
        return m.group(1);
    }

    private String text(String id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) host.view(id)).getText().toString();
    }

    private String url() {
        // Reads the URL Robolectric's WebView shadow last loaded; the null check makes a page that
        // never loaded fail here.
        String url = shadowOf((WebView) host.view("web_details")).getLastLoadedUrl();
        assertNotNull(url);
        return url;
    }

    private void assertToast(String text) {
        // The full screen dump is the failure message, so a wrong toast shows what was actually on
        // screen.
        String shown = host.show();
        assertTrue(shown, shown.contains("toast: " + text));
    }
}
