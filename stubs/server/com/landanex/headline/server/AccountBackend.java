// Backend stand-in, accounts, SMS codes, passwords, log out: the endpoints these jobs call, keeping what the app sends and answering from it.
// The accounts themselves are Backend's (addAccount, account(sid)); this file keeps the picture codes it drew and
// the SMS codes it "sent". An SMS code never goes back to the app: a test reads it with smsCode(mobile).
package com.landanex.headline.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public final class AccountBackend {

    /** The key the app signs its SMS code requests with (DES, see the app's DesCipher). */
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    /** Digits 0-9 as 3x5 dots, row by row from the top, for the picture code. */
    private static final int[] DIGITS = {
        0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
        0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111,
    };

    /** One SMS code sent: the mobile, what for (register, resetPwd, bind), whether checked and whether used. */
    private static final class Sms {
        final String mobile;
        final String flag;
        final String code;
        boolean checked;
        boolean used;

        Sms(String mobile, String flag, String code) {
            this.mobile = mobile;
            this.flag = flag;
            this.code = code;
        }
    }

    private static AccountBackend instance;

    private final Backend backend;
    private final Random random = new Random();
    /** Picture codes drawn and not yet used, by the session cookie they were sent with. */
    private final Map<String, String> captchas = new LinkedHashMap<String, String>();
    /** SMS codes sent, by the randomId the app got for each. */
    private final Map<String, Sms> smsCodes = new LinkedHashMap<String, Sms>();

    private AccountBackend(Backend backend) {
        this.backend = backend;
    }

    /** The accounts part of the running stand-in (StubServer.start() first). */
    public static AccountBackend get() {
        return instance;
    }

    /** The picture code drawn for this session cookie (the value of JSESSIONID), or null. */
    public synchronized String captcha(String cookie) {
        return captchas.get(cookie);
    }

    /** The latest SMS code sent to this mobile, or null: what the user reads on the phone. */
    public synchronized String smsCode(String mobile) {
        String code = null;
        for (Sms sms : smsCodes.values()) {
            if (sms.mobile.equals(mobile)) {
                code = sms.code;
            }
        }
        return code;
    }

    static void register(StubServer server, Backend backend) {
        final AccountBackend accounts = new AccountBackend(backend);
        instance = accounts;
        server.register("/biz/ou/v1/members/action/login.htm", r -> {
            Backend.Account account = accounts.find(r.param("loginName"));
            if (account == null || account.password == null || !account.password.equals(r.param("password"))) {
                return StubServer.error("602", "账号、密码错误");
            }
            return accounts.session(account);
        });
        server.register("/biz/ou/v1/members/action/thridRegister.htm", r -> {
            String unionId = r.param("unionId");
            if (unionId == null || unionId.isEmpty()) {
                return StubServer.error("600", "账号为空");
            }
            String loginName = r.param("thirdType") + ":" + unionId;
            Backend.Account account = backend.accounts.get(loginName);
            if (account == null) {
                account = backend.addAccount(loginName, null, r.param("nickname"));
                account.member.put("unionid", unionId);
                account.member.put("loginType", r.param("thirdType"));
                account.member.put("profile", r.param("profile"));
            }
            return accounts.session(account);
        });
        server.register("/generateImage.do", r -> accounts.drawCaptcha());
        server.register("/biz/gl/v3/getValidCode.htm", accounts::sendSmsCode);
        server.register("/biz/gl/v1/checkValidCode.htm", accounts::checkSmsCode);
        server.register("/biz/ou/v1/members/action/registerByMobile.htm", r -> {
            String mobile = r.param("mobile");
            if (accounts.find(mobile) != null) {
                return StubServer.error("607", "该手机号已被注册");
            }
            if (!accounts.useCheckedCode(mobile, "register")) {
                return StubServer.error("618", "验证码错误");
            }
            Backend.Account account = backend.addAccount(mobile, r.param("password"), mobile);
            account.member.put("mobile", mobile);
            return accounts.session(account);
        });
        // No screen of the app invites a mobile number, so no number has an invitation code waiting.
        server.register("/ec/bbs/app/v1/getInitaCodeByMobile/*.htm", r -> StubServer.ok());
        server.register("/biz/ou/v1/members/action/updatePassword.htm", r -> {
            Backend.Account account = accounts.find(r.param("mobile"));
            if (account == null) {
                return StubServer.error("610", "账号不存在");
            }
            if (!accounts.useCheckedCode(r.param("mobile"), "resetPwd")) {
                return StubServer.error("618", "验证码错误");
            }
            account.password = r.param("password");
            return StubServer.ok();
        });
        server.register("/biz/ou/v1/members/action/editMemberMobile.htm", r -> {
            Backend.Account account = backend.account(r.param("sid"));
            if (account == null) {
                return StubServer.error("403", "请先登录");
            }
            Backend.Account owner = accounts.find(r.param("mobile"));
            if (owner != null && owner != account) {
                return StubServer.error("607", "手机号码已使用");
            }
            if (!accounts.useCheckedCode(r.param("mobile"), "bind")) {
                return StubServer.error("618", "验证码错误");
            }
            account.member.put("mobile", r.param("mobile"));
            return StubServer.ok("sid", r.param("sid"), "userInfo", account.member, "loginTime", now());
        });
        // getAttr.htm and edit.htm (the password form and the personal data form): the Me tab's part, on account.member
        server.register("/biz/ou/v1/members/action/logout.htm", r -> {
            Backend.Account account = backend.account(r.param("sid"));
            if (account != null) {
                account.sids.remove(r.param("sid"));
            }
            return StubServer.ok();
        });
    }

    /** The account of this login name, or else the one bound to this mobile number; or null. */
    private Backend.Account find(String loginName) {
        Backend.Account account = backend.accounts.get(loginName);
        for (Backend.Account each : backend.accounts.values()) {
            if (account == null && loginName != null && loginName.equals(each.member.get("mobile"))) {
                account = each;
            }
        }
        return account;
    }

    /** A new session of the account, answered as login does. */
    private String session(Backend.Account account) {
        account.sid = UUID.randomUUID().toString();
        account.sids.add(account.sid);
        return StubServer.ok("sid", account.sid, "userInfo", account.member,
                "pointCount", backend.me.logIn(String.valueOf(account.member.get("partyId"))), "loginTime", now());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new picture code, drawn as a PNG and kept under a new session cookie. */
    private synchronized StubServer.Reply drawCaptcha() {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(cookie, code);
        int dot = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int column = x / dot - 1;
                int row = y / dot - 1;
                boolean on = column >= 0 && column % 4 < 3 && column / 4 < code.length() && row >= 0 && row < 5
                        && (DIGITS[code.charAt(column / 4) - '0'] >> (14 - row * 3 - column % 4) & 1) == 1;
                image.setRGB(x, y, on ? 0x333333 : 0xf0f0f0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StubServer.Reply("image/png", png.toByteArray(), "set-cookie: JSESSIONID=" + cookie + "; Path=/");
    }

    /**
     * Sends an SMS code: the request must carry its sign, and either the picture code (not logged in) or a sid;
     * a number registers once, resets a password only when registered, and binds to one account.
     */
    private synchronized String sendSmsCode(StubServer.Request r) {
        if (!signed(r)) {
            return StubServer.error("611", "签名错误");
        }
        String mobile = r.param("mobile");
        String flag = r.param("flag");
        Backend.Account session = backend.account(r.param("sid"));
        if (r.param("sid") == null) {
            String cookie = r.headers.get("cookie");
            String code = r.param("code");
            // the app does not send the captcha cookie back, so a code drawn for any session counts
            boolean drawn = cookie != null && cookie.startsWith("JSESSIONID=")
                    ? code != null && code.equals(captchas.remove(cookie.substring(11))) : captchas.values().remove(code);
            if (!drawn) {
                return StubServer.error("612", "图片验证码错误");
            }
        } else if (session == null) {
            return StubServer.error("403", "请先登录");
        }
        Backend.Account owner = find(mobile);
        if ("register".equals(flag) && owner != null) {
            return StubServer.error("404", "该手机号已被注册");
        }
        if ("resetPwd".equals(flag) && owner == null) {
            return StubServer.error("610", "账号不存在");
        }
        if ("bind".equals(flag) && (session == null || owner != null && owner != session)) {
            return StubServer.error("607", "手机号码已使用");
        }
        String randomId = UUID.randomUUID().toString();
        smsCodes.put(randomId, new Sms(mobile, flag, String.format("%06d", random.nextInt(1000000))));
        return StubServer.ok("randomId", randomId);
    }

    /** Checks the code the user typed, sent as md5(randomId + code). */
    private synchronized String checkSmsCode(StubServer.Request r) {
        String randomId = r.param("randomId");
        Sms sms = smsCodes.get(randomId);
        if (sms == null || !md5(randomId + sms.code).equalsIgnoreCase(r.param("md5ValidCode"))) {
            return StubServer.error("618", "验证码错误");
        }
        sms.checked = true;
        return StubServer.ok("randomId", randomId);
    }

    /** Uses up a checked SMS code sent to this mobile for this purpose; false when there is none. */
    private synchronized boolean useCheckedCode(String mobile, String flag) {
        for (Sms sms : smsCodes.values()) {
            if (sms.checked && !sms.used && sms.mobile.equals(mobile) && sms.flag.equals(flag)) {
                sms.used = true;
                return true;
            }
        }
        return false;
    }

    /** Whether sign is the DES text of the other params as "key:value" sorted by key and joined with "#". */
    private static boolean signed(StubServer.Request r) {
        List<String> keys = new ArrayList<String>(r.params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(text.length() > 0 ? "#" : "").append(key).append(':').append(r.param(key));
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(SIGN_KEY.getBytes("UTF-8"))));
            return text.toString().equals(new String(cipher.doFinal(Base64.getDecoder().decode(r.param("sign"))), "UTF-8"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
