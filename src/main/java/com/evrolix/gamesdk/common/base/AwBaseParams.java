/*
 * Builds the fields of one request. It starts with common fields: manifest meta-data, the current
 * time in seconds, and the uid when logged in. The caller's own fields are then flattened to
 * strings on top. The same map can leave in three forms: signed (Base64 JSON plus its MD5), plain,
 * or URL-encoded Base64 for an H5 page.
 */
package com.evrolix.gamesdk.common.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.MessageDigestHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数: 调用方的字段(Map 或任意 bean)加上公共字段. 加密形式为
 * data = Base64(JSON), sign = MD5(data).
 */
public class AwBaseParams<T> {

    private final Map<String, String> mParams = new HashMap<>();

    public AwBaseParams(T obj) {
        Context context = NorviTorConstant.context();
        mParams.put("game_id", String.valueOf(AwUtils.getIntFromMetaData(context, "AW_GAME_ID")));
        mParams.put("top_game_id", String.valueOf(AwUtils.getIntFromMetaData(context, "AW_TOP_GAME_ID")));
        mParams.put("adid", String.valueOf(AwUtils.getIntFromMetaData(context, "AW_ADID")));
        // Seconds since the epoch, truncated: 12345678 ms gives "12345".
        mParams.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // After logout UID is null, so no uid field is sent at all.
        if (!TextUtils.isEmpty(NorviTorConstant.UID)) {
            mParams.put("uid", NorviTorConstant.UID);
        }
        // 调用方的字段覆盖同名公共字段; 值为 null 的字段不发送
        JsonObject fields = new Gson().toJsonTree(obj).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            JsonElement value = entry.getValue();
            // Strings and numbers become their text, so 5 becomes "5"; nested objects and arrays
            // are sent as their JSON text.
            mParams.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /**
     * 不加密的请求(sendPost2)也这样构造, 取 getNoEncryptParams.
     */
    public AwBaseParams(T obj, boolean noEncrypt) {
        this(obj);
    }

    public Map<String, String> getParams() {
        String data = getData();
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        // The sign covers the Base64 text, not the raw JSON. Both come from the same data string
        // on each call, so the pair matches.
        params.put("sign", MessageDigestHelper.MD5_DIGEST_HEX(data));
        return params;
    }

    public Map<String, String> getNoEncryptParams() {
        return new HashMap<>(mParams);
    }

    public String getH5Params() {
        try {
            // Base64 can contain +, / and =, which a URL would misread without this encoding.
            return URLEncoder.encode(getData(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private String getData() {
        String json = new Gson().toJson(mParams);
        // NO_WRAP keeps the encoded text on one line, so the signed string has no line breaks.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
