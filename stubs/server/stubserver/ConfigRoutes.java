package stubserver;

import com.google.gson.JsonObject;

/**
 * The area configuration (Api.HQPZX): login type and the flags of the area asked for.
 */
class ConfigRoutes {
    static void register(StubServer server) {
        server.action("HQPZX", request -> {
            JsonObject areas = server.data.getAsJsonObject("configs");
            String area = request.param("areaCode");
            if (!areas.has(area)) {
                return StubServer.fail("未找到区域配置：" + area);
            }
            JsonObject answer = StubServer.ok();
            answer.add("sysConstants", areas.get(area));
            return answer;
        });
    }
}
