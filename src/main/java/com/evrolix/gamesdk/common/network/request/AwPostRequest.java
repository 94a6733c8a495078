/*
 * Retrofit form-encoded POST to a caller-given URL with caller-supplied headers; each fields entry
 * becomes one url-encoded form pair in the body.
 */
package com.evrolix.gamesdk.common.network.request;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AwPostRequest {

    @POST
    @FormUrlEncoded
    Call<ResponseBody> post(@HeaderMap Map<String, String> headers, @Url String path,
                            @FieldMap Map<String, String> fields);
}
