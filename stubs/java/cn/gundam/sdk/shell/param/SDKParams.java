// Stand-in for the channel's game SDK (not served by any registry): the key/value parameters of
// every UCGameSdk call.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams {
    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
