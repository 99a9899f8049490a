package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Login and registration over the accounts of seed.json "login" and those registered.
 * Api.PHONE_CODE with "type" sends the login code: type "1" for a phone or ID number ("sign"),
 * answering the user names when it has several accounts and the account's name when an ID number
 * has one; type "2" for a user name. Api.LOGIN
 * checks it and answers the session. The Alipay sign-in: Api.ALIPAY_SIGN_INFO issues an orderInfo
 * whose target_id is the auth code of the identity signed in on the device ("alipay" "signedIn");
 * Api.ALIPAY_LOGIN exchanges it (once) for the accounts of that identity's ID number, or for the
 * identity when it has none; Api.GET_LOGIN_INFO gives a token to an account so authorised.
 * Api.CHECK_NAME and Api.REGISTER register an account; one registered with an Alipay auth code
 * gets a new auth code for its identity.
 */
class LoginRoutes {
    static void register(StubServer server) {
        JsonObject login = server.data.getAsJsonObject("login");
        JsonArray accounts = login.getAsJsonArray("accounts");
        JsonObject alipay = login.getAsJsonObject("alipay");
        Map<String, String> authCodes = new HashMap<>();
        Map<String, String> toRegister = new HashMap<>();
        Set<String> authorised = new HashSet<>();
        StubServer.Route phoneCode = server.route("fsdx");

        server.action("fsdx", locked(server, request -> {
            if (request.param("type").isEmpty()) {
                return phoneCode.handle(request);
            }
            boolean byName = "2".equals(request.param("type"));
            List<JsonObject> found = find(accounts, request.param("sign"), byName);
            if (found.isEmpty()) {
                return StubServer.fail(byName ? "用户不存在" : "该手机号或证件号未注册");
            }
            JsonObject answer = StubServer.ok();
            if (found.size() > 1) {
                answer.addProperty("msg", "请选择登录用户");
                answer.add("userNames", userNames(found, false));
                return answer;
            }
            server.sendCode(found.get(0).get("phone").getAsString());
            answer.addProperty("msg", "短信发送成功");
            if (byName || !request.param("sign").equals(found.get(0).get("phone").getAsString())) {
                answer.addProperty("userName", found.get(0).get("username").getAsString());
            }
            return answer;
        }));
        server.action("yhdl", locked(server, request -> {
            List<JsonObject> found = find(accounts, request.param("name"), "2".equals(request.param("type")));
            if (found.size() != 1) {
                return StubServer.fail(found.isEmpty() ? "用户不存在" : "请选择登录用户");
            }
            String phone = found.get(0).get("phone").getAsString();
            if (!server.checkCode(phone, request.param("code"))) {
                return StubServer.fail("验证码错误");
            }
            synchronized (server.codes) {
                server.codes.remove(phone);
            }
            return session(login, found.get(0));
        }));
        server.action("alipayLogin", locked(server, request -> {
            String code = issue(authCodes, alipay.get("signedIn").getAsString());
            JsonObject answer = StubServer.ok();
            answer.addProperty("orderInfo", "apiname=com.alipay.account.auth&app_id=" + alipay.get("appId").getAsString()
                    + "&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN&scope=kuaijie"
                    + "&target_id=" + code + "&auth_type=AUTHACCOUNT&sign_type=RSA2");
            return answer;
        }));
        server.action("zfbdl", locked(server, request -> {
            String authCode = request.param("auth_code");
            String identityId = authCodes.remove(authCode);
            if (identityId == null) {
                return StubServer.fail("授权码无效或已使用");
            }
            JsonObject identity = alipay.getAsJsonObject("identities").getAsJsonObject(identityId);
            List<JsonObject> found = find(accounts, identity.get("cerno").getAsString(), false);
            JsonObject answer;
            if (found.isEmpty()) {
                toRegister.put(authCode, identityId);
                answer = StubServer.ok();
                answer.addProperty("cerno", identity.get("cerno").getAsString());
                answer.addProperty("name", identity.get("name").getAsString());
            } else if (found.size() == 1) {
                answer = StubServer.ok();
                answer.add("entUser", userNames(found, true).get(0));
            } else {
                answer = StubServer.fail("请选择登录用户");
                JsonObject list = new JsonObject();
                list.add("entuserList", userNames(found, true));
                answer.add("entUser", list);
            }
            for (JsonObject account : found) {
                authorised.add(account.get("username").getAsString());
            }
            return answer;
        }));
        server.action("hqtoken", locked(server, request -> {
            String userName = request.param("userName");
            if (!authorised.remove(userName)) {
                return StubServer.fail("用户未经授权，请重新登录");
            }
            return session(login, find(accounts, userName, true).get(0));
        }));
        server.action("yhmcc", locked(server, request -> find(accounts, request.param("userName"), true).isEmpty()
                ? StubServer.ok() : StubServer.fail("用户名已存在")));
        server.action("yhzc", locked(server, request -> {
            String phone = request.param("phone");
            String userName = request.param("userName").isEmpty() ? phone : request.param("userName");
            String authCode = request.param("authcode");
            String identityId = authCode.isEmpty() ? null : toRegister.get(authCode);
            if (request.param("name").isEmpty() || request.param("cerno").isEmpty()) {
                return StubServer.fail("请填写完整信息");
            } else if (!server.checkCode(phone, request.param("code"))) {
                return StubServer.fail("验证码错误");
            } else if (!find(accounts, userName, true).isEmpty()) {
                return StubServer.fail("用户名已存在");
            } else if (!authCode.isEmpty() && (identityId == null || !sameIdentity(
                    alipay.getAsJsonObject("identities").getAsJsonObject(identityId), request))) {
                return StubServer.fail("身份信息与支付宝授权不符");
            }
            JsonObject account = new JsonObject();
            account.addProperty("username", userName);
            account.addProperty("name", request.param("name"));
            account.addProperty("cerno", request.param("cerno"));
            account.addProperty("phone", phone);
            account.addProperty("entName", "");
            account.addProperty("flowTypeSign", "");
            accounts.add(account);
            JsonObject answer = StubServer.ok();
            answer.addProperty("msg", "注册成功");
            if (identityId != null) {
                toRegister.remove(authCode);
                answer.addProperty("authCode", issue(authCodes, identityId));
            }
            return answer;
        }));
    }

    /** Runs the route holding the seed data, which the routes read and change. */
    private static StubServer.Route locked(StubServer server, StubServer.Route route) {
        return request -> {
            synchronized (server.data) {
                return route.handle(request);
            }
        };
    }

    /** The accounts of a user name, or of a phone or ID number. */
    private static List<JsonObject> find(JsonArray accounts, String sign, boolean byName) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (byName ? account.get("username").getAsString().equals(sign)
                    : account.get("phone").getAsString().equals(sign) || account.get("cerno").getAsString().equalsIgnoreCase(sign)) {
                found.add(account);
            }
        }
        return found;
    }

    /** The user names of the accounts, as text or (asObjects) as {"username": ...}. */
    private static JsonArray userNames(List<JsonObject> found, boolean asObjects) {
        JsonArray names = new JsonArray();
        for (JsonObject account : found) {
            JsonObject user = new JsonObject();
            user.add("username", account.get("username"));
            names.add(asObjects ? user : account.get("username"));
        }
        return names;
    }

    private static String issue(Map<String, String> authCodes, String identityId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        authCodes.put(code, identityId);
        return code;
    }

    private static boolean sameIdentity(JsonObject identity, StubServer.Request request) {
        return identity.get("name").getAsString().equals(request.param("name"))
                && identity.get("cerno").getAsString().equalsIgnoreCase(request.param("cerno"));
    }

    /** A session for the account: a new token, its enterprise and entUser. */
    private static JsonObject session(JsonObject login, JsonObject account) {
        String token = UUID.randomUUID().toString();
        JsonObject entUser = new JsonObject();
        entUser.addProperty("username", account.get("username").getAsString());
        entUser.addProperty("elename", account.get("name").getAsString());
        entUser.addProperty("elepapernumber", account.get("cerno").getAsString());
        entUser.addProperty("elephone", account.get("phone").getAsString());
        JsonObject answer = StubServer.ok();
        answer.addProperty("token", token);
        answer.addProperty("entName", account.get("entName").getAsString());
        answer.addProperty("flowTypeSign", account.get("flowTypeSign").getAsString());
        answer.add("entUser", entUser);
        return answer;
    }
}
