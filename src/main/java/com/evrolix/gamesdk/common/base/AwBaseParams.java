package com.evrolix.gamesdk.common.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AwDeviceUtils;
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
    private final boolean mNoEncrypt;

    public AwBaseParams(T obj) {
        this(obj, false);
    }

    public AwBaseParams(T obj, boolean noEncrypt) {
        mNoEncrypt = noEncrypt;
        Context context = NorviTorConstant.context();
        mParams.put("game_id", String.valueOf(AwUtils.getIntFromMateData(context, "AW_GAME_ID")));
        mParams.put("top_game_id", String.valueOf(AwUtils.getIntFromMateData(context, "AW_TOP_GAME_ID")));
        mParams.put("adid", String.valueOf(AwUtils.getIntFromMateData(context, "AW_ADID")));
        mParams.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (!TextUtils.isEmpty(NorviTorConstant.UID)) {
            mParams.put("uid", NorviTorConstant.UID);
        }
        mParams.put("device", AwDeviceUtils.getDeviceId(context));
        mParams.put("sdk_ver", String.valueOf(NorviTorConstant.SDK_VER));
        // 调用方的字段覆盖同名公共字段; 值为 null 的字段不发送
        JsonObject fields = new Gson().toJsonTree(obj).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            JsonElement value = entry.getValue();
            mParams.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /**
     * Built with noEncrypt, this gives the plain fields too.
     */
    public Map<String, String> getParams() {
        if (mNoEncrypt) {
            return getNoEncryptParams();
        }
        String data = getData();
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("sign", MessageDigestHelper.MD5_DIGEST_HEX(data));
        return params;
    }

    public Map<String, String> getNoEncryptParams() {
        return new HashMap<>(mParams);
    }

    public String getH5Params() {
        try {
            return URLEncoder.encode(getData(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private String getData() {
        String json = new Gson().toJson(mParams);
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
