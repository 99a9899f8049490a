package stubserver;

/**
 * SMS codes: Api.PHONE_CODE sends a random code to "phone" (kept, printed), Api.CHECK_CODE checks
 * "code" against the last one sent to "phone" and marks the phone verified.
 */
class SmsRoutes {
    static void register(StubServer server) {
        server.action("fsdx", request -> {
            String phone = request.param("phone");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return StubServer.fail("手机号码格式不正确");
            }
            server.sendCode(phone);
            return StubServer.ok();
        });
        server.action("qmdxjy", request -> {
            String phone = request.param("phone");
            if (!server.checkCode(phone, request.param("code"))) {
                return StubServer.fail("验证码错误");
            }
            synchronized (server.verified) {
                server.verified.add(phone);
            }
            return StubServer.ok();
        });
    }
}
