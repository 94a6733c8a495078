// Stand-in for the SDK's backend (not rebuilt; a plain stand-in): the role reports of submitExtendData.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

class SdkRoutes {

    static void register() {
        // BaseApi.AW_ROLE_CREATE / AW_ROLE_LOGIN / AW_ROLE_LEVEL：角色和区服缺一不可
        BackendStandIn.Handler role = new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                if (isEmpty(params.get("roleid")) || isEmpty(params.get("serverid"))) {
                    return BackendStandIn.refuse(400, "角色信息不完整");
                }
                return new LinkedHashMap<String, Object>();
            }
        };
        BackendStandIn.route("role.create", role);
        BackendStandIn.route("role.login", role);
        BackendStandIn.route("role.level", role);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
