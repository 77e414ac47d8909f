/*
 * Walks a signed-in account through its profile screens and checks each edit both on screen and in
 * the backend User record found by the displayed phone number. profile() is the shared entry: it
 * needs the centre on top and leaves Personal_Info_Activity on top. Requests outside the app are
 * answered through host.answerOutside, and SMS codes are read back from host.log(). The text
 * fields, pickers, password pages and binding rows are each checked for their refusals first and
 * then for a saved value.
 */
package com.alveren.self_diagnosis.personal_center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.self_diagnosis.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import backend.User;

/** The profile: avatar, the text fields and their checks, gender, birthday, phone, address; passwords; bindings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    private static String text(AppHost host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The profile screen of a new account; the account. */
    private static User profile(AppHost host) throws Exception {
        // Reads the phone number from the centre before leaving it, then opens the profile through
        // the avatar row; the caller gets the backend record of the signed-in account.
        User u = AppHost.backend.findUser(text(host, "tv_phone_number"));
        host.tap("rl_touxiang");
        host.waitIdle();
        assertEquals(Personal_Info_Activity.class, host.top().getClass());
        return u;
    }

    @Test
    public void anAvatarFromTheCameraOrTheGalleryIsCroppedUploadedAndShown() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = profile(host);
        // The app's folder on the card is gone: the shot is saved for the crop all the same.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.alveren.self_diagnosis");
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        host.tap("ib_touxiang");
        // Answers are queued before the row is tapped, one for each request the flow sends outside
        // the app.
        host.answerOutside("photo");
        host.answerOutside("photo");
        host.tap("rl_paizhao");
        host.waitIdle();
        // The folder is made again and afterwards holds exactly one file in touxiang.
        assertEquals(1, new File(folder, "touxiang").list().length);
        assertTrue(((ImageView) host.view("ib_touxiang")).getDrawable() instanceof BitmapDrawable);
        assertNotNull(u.face);
        String first = u.image;
        // The bytes the backend serves at its URL plus u.image must equal the stored face, so the
        // uploaded image is the one kept.
        try (InputStream in = new URL(AppHost.backend.url() + first).openStream()) {
            assertArrayEquals(u.face, in.readAllBytes());
        }
        host.tap("ib_touxiang");
        host.answerOutside("picture");
        host.answerOutside("photo");
        host.tap("rl_xiangce");
        host.waitIdle();
        assertFalse(first.equals(u.image));
        assertEquals("上传头像", u.expLog.get(0).type);
    }

    /** Each text field through its dialog: the refused value and its message, then one saved. */
    @Test
    public void eachTextFieldIsCheckedAsItsMessageSaysThenSaved() throws Exception {
        AppHost host = Centre.asNewUser();
        // Before the profile has loaded (its request failed), its rows open all the same.
        AppHost.backend.failNext("user/ownInfo");
        User u = profile(host);
        // The name row opens its titled dialog even though the profile request failed. The level
        // row opens too, and back plus waitIdle settle the profile before the field loop.
        host.tap("rl_xingming");
        assertEquals("编辑姓名", text(host, "tv_title"));
        host.tap("bt_xgxx_canle");
        host.tap("ll_dengji");
        assertEquals(Personnal_Center_GradesActicity.class, host.top().getClass());
        host.back();
        host.waitIdle();
        // Each row holds the row to tap, the text view showing the value, a refused value, its
        // toast, and the value then saved. The account is tried twice, once too short and once
        // with non-letters, and both get the 4–20 letters-and-digits rule. A lone space counts as
        // an empty name, and 13 digits fail the ID check while 18 characters ending in X pass.
        String[][] fields = {
                {"rl_zhanghao", "tv_zhanghao", "ab", "账号由长度为4-20个字母和数字组成", "zhang2016"},
                {"rl_zhanghao", "tv_zhanghao", "张三丰", "账号由长度为4-20个字母和数字组成", "zhang2016"},
                {"rl_xingming", "tv_xingming", " ", "编辑内容不能为空", "张三丰"},
                {"rl_youxiang", "tv_youxiang", "zhang@", "邮箱号码格式不对", "zsf@example.com"},
                {"rl_shenfenzheng", "tv_shenfenzheng", "1101051949123", "身份证号码格式不对", "11010519491231002X"}};
        for (String[] f : fields) {
            host.tap(f[0]);
            host.type("et_content", f[2]);
            host.tap("bt_xgxx_ok");
            assertEquals(f[3], ShadowToast.getTextOfLatestToast());
            host.type("et_content", f[4]);
            host.tap("bt_xgxx_ok");
            host.waitIdle();
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals(f[4], text(host, f[1]));
        }
        assertEquals("zhang2016", u.username);
        assertEquals("张三丰", u.realname);
        assertEquals("zsf@example.com", u.email);
        assertEquals("11010519491231002X", u.id_card);
    }

    @Test
    public void genderBirthdayAndAPhoneCheckedBySmsCode() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = profile(host);
        host.tap("rl_xingbie");
        // Choosing woman shows 女 and is stored as "0".
        host.tap("rb_woman");
        host.tap("bt_xgxx_ok");
        host.waitIdle();
        assertEquals("女", text(host, "tv_xingbie"));
        assertEquals("0", u.gender);

        host.tap("rl_chushengtiqi");
        host.type("datePicker", "1990-05-01");
        // button1 is the positive button of the date dialog; the picked date is shown and stored
        // as yyyy-MM-dd.
        host.tap("button1");
        host.waitIdle();
        assertEquals("1990-05-01", text(host, "tv_chushengriqi"));
        assertEquals("1990-05-01", u.birthday);

        host.tap("rl_shoujihaoma");
        host.type("et_content", "1391234567");
        host.tap("yanzma");
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        host.type("et_content", "13912345678");
        host.log();
        host.tap("yanzma");
        // The code sent to the new number is read from the log. The wrong code typed first is 1111
        // when the real one is 0000, and 0000 otherwise, so it can never match.
        Matcher code = Pattern.compile("code for 13912345678: (\\d+)").matcher(host.log());
        assertTrue(code.find());
        host.type("ed_yanzhengma", "0000".equals(code.group(1)) ? "1111" : "0000");
        host.tap("bt_xgxx_ok");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.type("ed_yanzhengma", code.group(1));
        host.tap("bt_xgxx_ok");
        host.waitIdle();
        assertEquals("13912345678", text(host, "tv_shoujihaoma"));
        assertEquals("13912345678", u.phone);
    }

    /** The pickers join the names they pass: province, city and district, or fewer where a level is missing. */
    @Test
    public void theHomeAddressIsPickedProvinceCityDistrict() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = profile(host);
        // Each pick holds the province row, the city row or null, the district row or null, and
        // the joined text. {"1","0","0"} goes through all three lists and gets three names,
        // {"1","1",null} saves after the city with no district page, and {"3",null,null} saves
        // straight after the province.
        String[][] picks = {{"1", "0", "0", "广东广州天河区"}, {"1", "1", null, "广东东莞"}, {"3", null, null, "香港"}};
        for (String[] pick : picks) {
            host.tap("rl_changzhudi");
            host.item("lv_citySheng", Integer.parseInt(pick[0]), false);
            if (pick[1] != null) {
                host.item("lv_city", Integer.parseInt(pick[1]), false);
            }
            if (pick[2] != null) {
                assertEquals(Personal_address_district_Activity.class, host.top().getClass());
                host.item("lv_city", Integer.parseInt(pick[2]), false);
            }
            host.waitIdle();
            assertEquals(Personal_Info_Activity.class, host.top().getClass());
            assertEquals(pick[3], text(host, "changzhudi"));
            assertEquals(pick[3], u.address);
        }
        // One back reaches the centre, so the pickers leave no screens behind.
        host.back();
        assertEquals(personal_Center_Activity.class, host.top().getClass());
    }

    /** An account made by a QQ login has no password: it sets one, then changes it (a wrong old one refused). */
    @Test
    public void aFirstPasswordIsSetThenChanged() throws Exception {
        AppHost host = Centre.open();
        host.tap("rl_touxiang");
        // fl_qq signs in through a third-party platform and makes a new account, whose nickname is
        // checked by its prefix.
        host.tap("fl_qq");
        host.waitIdle();
        assertTrue(text(host, "tv_nicheng").startsWith("QQ用户"));
        host.tap("rl_touxiang");
        host.waitIdle();
        host.tap("rl_xiugaimima");
        // With no password yet, the row opens Personal_setPassword_Acticity. The same row later
        // opens Personal_update_password_Acticity, so its target depends on whether a password
        // exists.
        assertEquals(Personal_setPassword_Acticity.class, host.top().getClass());
        // Refused in turn: a mismatched confirmation, 5 characters against the 6–16 length rule,
        // and an underscore failing the format rule.
        String[][] refused = {{"abc12345", "abc12346", "密码不一致"}, {"abc12", "abc12", "新密码长度需要6-16位"},
                {"abc_12345", "abc_12345", "新密码格式不正确~"}};
        for (String[] r : refused) {
            host.type("tv_newPassword", r[0]);
            host.type("tv_configPasswordd", r[1]);
            host.tap("bt_queding");
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        host.type("tv_newPassword", "abc12345");
        host.type("tv_configPasswordd", "abc12345");
        host.tap("bt_queding");
        host.waitIdle();
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Personal_Info_Activity.class, host.top().getClass());

        host.tap("rl_xiugaimima");
        assertEquals(Personal_update_password_Acticity.class, host.top().getClass());
        host.type("tv_oldPssword", "abc99999");
        host.type("tv_newPassword", "xyz67890");
        host.type("tv_configPasswordd", "xyz67890");
        host.tap("bt_queding");
        host.waitIdle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        host.type("tv_oldPssword", "abc12345");
        host.tap("bt_queding");
        host.waitIdle();
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Personal_Info_Activity.class, host.top().getClass());
        // Changing back to abc12345 is refused as a wrong old password, because the current one is
        // now xyz67890.
        host.tap("rl_xiugaimima");
        host.type("tv_oldPssword", "abc12345");
        host.type("tv_newPassword", "abc12345");
        host.type("tv_configPasswordd", "abc12345");
        host.tap("bt_queding");
        host.waitIdle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** A bound platform shows "已绑定" and signs in to this account; another account can't bind it too. */
    @Test
    public void weChatWeiboAndQqAreBoundOnce() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = profile(host);
        host.tap("rl_disanfang");
        // Each row starts unbound and shows bound after a tap; tapping a bound row again only
        // toasts that it is bound.
        String[][] rows = {{"rl_weixin", "tv_wx"}, {"rl_weibo", "tv_wb"}, {"rl_qq", "tv_qq"}};
        for (String[] row : rows) {
            assertEquals("未绑定", text(host, row[1]));
            host.tap(row[0]);
            host.waitIdle();
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            assertEquals("已绑定", text(host, row[1]));
        }
        assertFalse(u.wx_uid.isEmpty() || u.wb_uid.isEmpty() || u.qq_uid.isEmpty());
        host.back();
        host.waitIdle();
        host.tap("rl_disanfang");
        assertEquals("已绑定", text(host, "tv_qq"));
        host.tap("rl_qq");
        assertEquals("已经绑定", ShadowToast.getTextOfLatestToast());
        host.waitIdle();

        // Two backs leave the bindings page and the profile. After logout, persion_data_iv leads
        // to login for another new account, signed in with pass1234.
        host.back();
        host.back();
        host.waitIdle();
        host.tap("bt_logout");
        host.waitIdle();
        host.tap("persion_data_iv");
        host.waitIdle();
        Centre.logIn(host, Centre.newUser().phone, "pass1234");
        profile(host);
        host.tap("rl_disanfang");
        host.tap("rl_qq");
        host.waitIdle();
        // This platform identity is already tied to the first account, so binding it here is
        // refused and the row stays unbound.
        assertEquals("该QQ账号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", text(host, "tv_qq"));
    }
}
