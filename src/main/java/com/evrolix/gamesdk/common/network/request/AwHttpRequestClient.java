/*
 * Static helpers that send GET and form POST requests through one shared Retrofit instance and
 * report results to an AwResultHandler asynchronously. Each method first asks the handler whether
 * the network is down and, if so, fails with code 271 without calling onStart or sending anything.
 * Otherwise it calls onStart, enqueues the call and later reports through onSuccess or onFail.
 * sendGet maps the raw body straight to a class, sendPost unwraps a state, code, message and data
 * envelope before mapping data, and sendPost2 maps the whole body.
 */
package com.evrolix.gamesdk.common.network.request;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.common.network.AwBaseRetrofitClient;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@SuppressWarnings("unchecked")
public class AwHttpRequestClient {
    /**
     * Built once in the static initializer from the default Retrofit client, so every request here
     * shares that one instance and its configuration.
     */
    private static Retrofit mRetrofit;

    static {
        mRetrofit = AwBaseRetrofitClient.getInstance().getDefaultRetrofit();
    }


    public static <T> void sendGet(String url, final Class<T> tClass, final AwResultHandler<T> resultHandler) {
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onFail(new AwBaseFail("请检查网络链接", "271"));
            return;
        }
        AwGetRequest getRequest = mRetrofit.create(AwGetRequest.class);
        Call<ResponseBody> call = getRequest.get(url);


        // onStart runs only after the offline check and just before enqueue, so an offline call
        // reports onFail with no matching onStart.
        resultHandler.onStart();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // Retrofit leaves body() null for non-2xx responses, so HTTP error statuses also
                // end here as code 273 rather than in onFailure.
                if (body == null) {
                    resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                    return;
                }
                try {
                    String s = body.string();
                    // A new Gson with a yyyy-MM-dd HH:mm:ss date format is built per response and
                    // maps the whole body to tClass; unlike sendPost, no state field is checked.
                    T data = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(s,tClass);
                    resultHandler.onSuccess(data);
                } catch (IOException | JsonParseException e) {
                    resultHandler.onFail(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                resultHandler.onFail(throwable);
            }
        });
    }

    public static <T> void sendPost(String url, Object object, final Type typeOfT, final AwResultHandler<T> resultHandler) {
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onFail(new AwBaseFail("请检查网络", "271"));
            return;
        }
        resultHandler.onStart();
        AwPostRequest postRequest = mRetrofit.create(AwPostRequest.class);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Length", "4096");
        // The form field map comes from AwBaseParams built without the extra flag that sendPost2
        // passes.
        Call<ResponseBody> call = postRequest.post(headMap, url, new AwBaseParams<>(object).getParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                    return;
                }

                try {
                    String s = body.string();
                    AwBaseData awBaseData = AwGsonUtils.getInstance().fromJson(s, AwBaseData.class);
                    if (awBaseData == null) {
                        resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                        return;
                    }
                    // State 1 is success: data is serialized back to JSON and parsed again as
                    // typeOfT, which lets a generic Type such as a list of beans be built from the
                    // already-parsed tree. Any other state becomes an AwBaseFail carrying the
                    // server message and its numeric code as a string, for example code 401
                    // becomes "401".
                    if (awBaseData.getState() == 1) {
                        String dataJson = AwGsonUtils.getInstance().toJson(awBaseData.getData());
                        T data = AwGsonUtils.getInstance().fromJson(dataJson, typeOfT);
                        resultHandler.onSuccess(data);
                    } else {
                        AwBaseFail baseFail = new AwBaseFail(awBaseData.getMessage(), String.valueOf(awBaseData.getCode()));
                        resultHandler.onFail(baseFail);
                    }
                } catch (IOException | JsonParseException e) {
                    resultHandler.onFail(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Only transport failures hide the progress dialog here; null-body, parse and
                // non-1 state failures go to the handler without it.
                throwable.printStackTrace();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                resultHandler.onFail(throwable);
            }
        });
    }

    /**
     * 与sendPost()相同,但参数不加密,并直接把整个返回体解析为typeOfT.
     */
    public static <T> void sendPost2(String url, Object object, final Type typeOfT, final AwResultHandler<T> resultHandler) {
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onFail(new AwBaseFail("请检查网络", "271"));
            return;
        }
        resultHandler.onStart();
        AwPostRequest postRequest = mRetrofit.create(AwPostRequest.class);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Length", "4096");
        AwBaseParams awBaseParams = new AwBaseParams<>(object, true);
        Call<ResponseBody> call = postRequest.post(headMap, url, awBaseParams.getNoEncryptParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                    return;
                }

                try {
                    String s = body.string();
                    // The whole body maps to typeOfT and no state check runs, so for an enveloped
                    // reply typeOfT must itself describe the envelope fields.
                    T data = AwGsonUtils.getInstance().fromJson(s, typeOfT);
                    resultHandler.onSuccess(data);
                } catch (IOException | JsonParseException e) {
                    resultHandler.onFail(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                throwable.printStackTrace();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                resultHandler.onFail(throwable);
            }
        });
    }
}
