/*
 * Part of the server replacement (see SyServer): accounts, sign-in, SMS codes, passwords and the
 * user's own info.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Random;

class Account {

    static void register(SyServer s) {
        s.actions.put("login", r -> {
            JsonObject user = r.db().find("users", "username", r.s("account"));
            if (user == null) {
                user = r.db().find("users", "mobile", r.s("account"));
            }
            if (user == null || !user.get("pwd").getAsString().equals(r.s("pwd"))) {
                return Req.fail("用户名或密码错误");
            }
            return loggedIn(r, user, "登录成功");
        });
        s.actions.put("reg", r -> {
            if (r.s("account").isEmpty() || r.s("pwd").isEmpty()) {
                return Req.fail("用户名和密码不能为空");
            }
            if (r.db().find("users", "username", r.s("account")) != null) {
                return Req.fail("用户名已存在");
            }
            return loggedIn(r, newUser(r, r.s("account"), "", r.s("pwd"), r.s("nickname")), "注册成功");
        });
        s.actions.put("sendCode", r -> {
            boolean known = r.db().find("users", "mobile", r.s("mobile")) != null;
            if (r.s("mobile").isEmpty()) {
                return Req.fail("手机号码不能为空");
            }
            if (r.i("type") == 2 && known) {
                return Req.fail("该手机号已被注册");
            }
            if (r.i("type") != 2 && !known) {
                return Req.fail("该手机号未注册");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            r.db().codes.put(r.s("mobile"), code);
            // The code only goes to this server's console and is not sent as an SMS, though the
            // reply says it was sent; a request with debug 1 also gets the code back as the reply
            // message.
            System.out.println("[server] sms to " + r.s("mobile") + ": code " + code);
            return Req.ok(r.i("debug") == 1 ? code : "验证码已发送");
        });
        s.actions.put("checkVerifCode", r -> {
            checkCode(r);
            return Req.ok("验证成功");
        });
        s.actions.put("mobileReg", r -> {
            checkCode(r);
            if (r.db().find("users", "mobile", r.s("mobile")) != null) {
                return Req.fail("该手机号已被注册");
            }
            return loggedIn(r, newUser(r, r.s("mobile"), r.s("mobile"), r.s("pwd"), ""), "注册成功");
        });
        s.actions.put("setPwd", r -> {
            JsonObject user = r.user();
            if (!r.s("mobile").equals(user.get("mobile").getAsString()) || r.s("pwd").isEmpty()) {
                return Req.fail("设置失败");
            }
            user.addProperty("pwd", r.s("pwd"));
            user.addProperty("nickname", r.s("nickname"));
            return Req.ok("设置成功");
        });
        s.actions.put("findPwd", r -> setPwdByCode(r));
        s.actions.put("updatePSWByMobile", r -> setPwdByCode(r));
        s.actions.put("setMobile", r -> {
            JsonObject user = r.user();
            checkCode(r);
            if (r.db().find("users", "mobile", r.s("mobile")) != null) {
                return Req.fail("该手机号已被绑定");
            }
            user.addProperty("mobile", r.s("mobile"));
            return Req.ok("绑定成功");
        });
        s.actions.put("updatePSW", r -> {
            JsonObject user = r.user();
            if (!user.get("pwd").getAsString().equals(r.s("oldpwd"))) {
                return Req.fail("原密码错误");
            }
            if (r.s("newpwd").isEmpty() || !r.s("newpwd").equals(r.s("newpwd1"))) {
                return Req.fail("两次输入的密码不一致");
            }
            user.addProperty("pwd", r.s("newpwd"));
            return Req.ok("修改成功");
        });
        s.actions.put("getUserInfo", r -> {
            JsonObject user = r.userOrNull();
            JsonObject info = new JsonObject();
            String[][] keys = {{"nick_name", "nickname"}, {"user_name", "username"}, {"avatar", "avatar"},
                    {"sex", "sex"}, {"invitecode", "invitecode"}, {"name", "name"}, {"qq", "qq"},
                    {"telphone", "mobile"}, {"card_id", "card_id"}, {"point", "point"}, {"amount", "amount"},
                    {"level", "level"}, {"sword", "sword"}, {"flourishLevel", "flourishLevel"}, {"Author_Id", "author_id"}};
            JsonObject from = user == null ? blank() : user;
            for (String[] key : keys) {
                info.add(key[0], from.get(key[1]));
            }
            JsonObject reply = user == null ? Req.fail("请先登录") : Req.ok("");
            reply.add("info", info);
            return reply;
        });
    }

    private static void checkCode(Req r) {
        String code = r.db().code(r.s("mobile"));
        if (code == null || !code.equals(r.s("code"))) {
            throw new SyServer.Fail("验证码错误");
        }
    }

    private static JsonObject setPwdByCode(Req r) {
        checkCode(r);
        JsonObject user = r.db().find("users", "mobile", r.s("mobile"));
        if (user == null || r.s("pwd").isEmpty()) {
            return Req.fail("修改失败");
        }
        user.addProperty("pwd", r.s("pwd"));
        return Req.ok("修改成功");
    }

    private static JsonObject newUser(Req r, String username, String mobile, String pwd, String nickname) {
        JsonObject inviter = r.s("validcode").isEmpty() ? null : r.db().find("users", "invitecode", r.s("validcode"));
        if (!r.s("validcode").isEmpty() && inviter == null) {
            throw new SyServer.Fail("邀请码不存在");
        }
        JsonObject user = blank();
        user.addProperty("username", username);
        user.addProperty("mobile", mobile);
        user.addProperty("pwd", pwd);
        user.addProperty("nickname", nickname);
        user.addProperty("inviter_id", inviter == null ? 0 : inviter.get("id").getAsInt());
        r.db().insert("users", user);
        user.addProperty("invitecode", "SY" + (100000 + user.get("id").getAsInt()));
        return user;
    }

    /** A user row with every field empty or 0. */
    private static JsonObject blank() {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"username", "mobile", "nickname", "avatar", "sex", "name", "qq", "card_id", "invitecode"}) {
            user.addProperty(key, "");
        }
        for (String key : new String[]{"istourist", "point", "amount", "level", "sword", "flourishLevel", "author_id"}) {
            user.addProperty(key, 0);
        }
        return user;
    }

    private static JsonObject loggedIn(Req r, JsonObject user, String message) {
        JsonObject account = new JsonObject();
        for (String key : new String[]{"id", "username", "nickname", "avatar", "invitecode", "istourist", "point"}) {
            account.add(key, user.get(key));
        }
        JsonObject reply = Req.ok(message);
        reply.addProperty("token", r.db().login(user));
        reply.add("account", account);
        return reply;
    }
}
