package backend;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer.Call;
import cn.smssdk.SMSSDK;

/**
 * The accounts' routes: register, log in (password or third party), log out, the login status, the
 * family list kept per account, a forgotten password reset by SMS or e-mail code, and the user
 * agreement page. The seed's accounts are made at start.
 */
class Accounts {

    /** The key Login_Activity encrypts the login password with. */
    static final String PASSWORD_KEY = "YOUR_AES_KEY_16B";

    private final BackendServer server;
    /** E-mail address to the last code sent there. */
    private final Map<String, String> mailCodes = new HashMap<>();
    private final Random random = new Random();
    private int lastPersonId;

    Accounts(BackendServer server) {
        this.server = server;
        for (Seed.Account a : server.seed.accounts) {
            User u = server.addUser(a.phone, a.password);
            u.email = a.email;
            u.username = a.username;
        }
        server.route("user/register", this::register);
        server.route("user/login", this::login);
        server.route("user/logout", this::logout);
        server.route("user/status", this::status);
        server.route("user/synchro", this::synchro);
        server.route("user/email/code", this::emailCode);
        server.route("user/email/resetPwd", this::emailResetPassword);
        server.route("user/upPwd/phone", this::phoneResetPassword);
        server.route("useragreement.html", this::agreement);
    }

    /** The app has checked the SMS code with the SMS service before it calls this; the new account is signed in. */
    void register(Call c) {
        String phone = c.param("phone");
        String password = c.param("password");
        if (phone.isEmpty() || password.isEmpty()) {
            c.reply(400, "手机号和密码不能为空", null);
        } else if (server.findUser(phone) != null) {
            c.reply(400, "该手机号已注册", null);
        } else {
            server.openSession(c, server.addUser(phone, password));
            c.reply(200, "注册成功", null);
        }
    }

    /** type 11: phone and AES-encrypted password; type 12: a third-party uuid ("qq"/"wx"/"wb" + the platform's user id). */
    void login(Call c) throws Exception {
        User u;
        if ("12".equals(c.param("type"))) {
            String uuid = c.param("uuid");
            if (uuid.length() <= 2 || !List.of("qq", "wx", "wb").contains(uuid.substring(0, 2))) {
                c.reply(400, "第三方账号无效", null);
                return;
            }
            u = thirdPartyUser(uuid.substring(0, 2), uuid.substring(2));
            if (u == null) {
                u = server.addUser("", "");
                setUid(u, uuid.substring(0, 2), uuid.substring(2));
                u.username = c.param("nickname");
                u.image = c.param("face");
                u.gender = c.param("gender");
            }
        } else {
            u = server.findUser(c.param("username"));
            if (u == null || u.phone.isEmpty()) {
                c.reply(400, "该手机号未注册", null);
                return;
            }
            if (u.password.isEmpty() || !u.password.equals(decrypt(c.param("password")))) {
                c.reply(400, "密码错误", null);
                return;
            }
        }
        server.openSession(c, u);
        c.reply(200, "登录成功", null);
    }

    void logout(Call c) {
        server.closeSession(c);
        c.reply(200, "退出登录成功", null);
    }

    /** Gates a tap (share, gold records): a guest is sent to log in. */
    void status(Call c) {
        if (!Personal.anonymous(c)) {
            c.reply(200, "已登录", null);
        }
    }

    /**
     * family: the device's persons (id, name, age, gender "0"/"1", delete_flag, p_id = the server's id
     * once synced). New ones join the account's list, synced ones are updated or, flagged "1", removed;
     * the whole list goes back.
     */
    void synchro(Call c) {
        User u = c.user;
        if (u == null) {
            c.reply(400, "用户未登录", null);
            return;
        }
        List<Map<String, Object>> family = c.param("family").isEmpty() ? new ArrayList<>()
                : server.gson.fromJson(c.param("family"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> row : family) {
            String pid = row.get("p_id") == null ? "" : row.get("p_id").toString();
            boolean deleted = "1".equals(row.get("delete_flag"));
            User.Person p = null;
            for (Iterator<User.Person> it = u.family.iterator(); it.hasNext(); ) {
                User.Person q = it.next();
                if (q.id.equals(pid)) {
                    p = q;
                    if (deleted) {
                        it.remove();
                    }
                }
            }
            if (deleted) {
                continue;
            }
            if (p == null) {
                p = new User.Person();
                p.id = String.valueOf(++lastPersonId);
                p.user_id = String.valueOf(u.id);
                u.family.add(p);
            }
            p.name = String.valueOf(row.get("name"));
            p.age = String.valueOf(row.get("age"));
            p.gender = "0".equals(row.get("gender")) ? "0" : "1";
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", u.family.size());
        data.put("rows", u.family);
        c.reply(200, "同步成功", data);
    }

    /** The code goes to the address as a mail would carry it: here, to the log under tag Mail. */
    void emailCode(Call c) {
        String email = c.param("email");
        if (userByEmail(email) == null) {
            c.reply(400, "该邮箱未绑定账号", null);
            return;
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        mailCodes.put(email, code);
        android.util.Log.i("Mail", "to " + email + ": 您的验证码是 " + code);
        c.reply(200, "验证码已发送到邮箱", null);
    }

    void emailResetPassword(Call c) {
        String email = c.param("email");
        User u = userByEmail(email);
        if (u == null) {
            c.reply(400, "该邮箱未绑定账号", null);
        } else if (!c.param("code").equals(mailCodes.get(email))) {
            c.reply(400, "验证码错误", null);
        } else if (c.param("new_password").isEmpty()) {
            c.reply(400, "新密码不能为空", null);
        } else {
            mailCodes.remove(email);
            u.password = c.param("new_password");
            c.reply(200, "密码重置成功", null);
        }
    }

    /** The code is the one the SMS service sent to that phone. */
    void phoneResetPassword(Call c) {
        String phone = c.param("phone");
        User u = server.findUser(phone);
        if (u == null || phone.isEmpty()) {
            c.reply(400, "该手机号未注册", null);
        } else if (!SMSSDK.checkCode(phone, c.param("code"))) {
            c.reply(400, "验证码错误", null);
        } else if (c.param("password").isEmpty()) {
            c.reply(400, "新密码不能为空", null);
        } else {
            u.password = c.param("password");
            c.reply(200, "密码修改成功", null);
        }
    }

    void agreement(Call c) {
        StringBuilder body = new StringBuilder("<h3>").append(BackendServer.esc(server.seed.agreement.title)).append("</h3><ol>");
        for (String clause : server.seed.agreement.clauses) {
            body.append("<li>").append(BackendServer.esc(clause)).append("</li>");
        }
        c.html(body.append("</ol>").toString(), server.seed.agreement.title);
    }

    // ---- helpers ----

    /** The password Login_Activity sent, or null when it does not decrypt. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private User userByEmail(String email) {
        for (User u : server.users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private User thirdPartyUser(String platform, String uid) {
        for (User u : server.users.values()) {
            if (uid.equals(uidOf(u, platform))) {
                return u;
            }
        }
        return null;
    }

    private static String uidOf(User u, String platform) {
        switch (platform) {
            case "qq": return u.qq_uid;
            case "wx": return u.wx_uid;
            case "wb": return u.wb_uid;
            default: return "";
        }
    }

    private static void setUid(User u, String platform, String uid) {
        switch (platform) {
            case "qq": u.qq_uid = uid; break;
            case "wx": u.wx_uid = uid; break;
            case "wb": u.wb_uid = uid; break;
            default: break;
        }
    }
}
