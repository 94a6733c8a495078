/*
 * Retrofit GET to any caller-given URL, sending a fixed version header on every call.
 */
package com.evrolix.gamesdk.common.network.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface AwGetRequest {
    @GET
    @Headers("version:2230")
    Call<ResponseBody> get(@Url String url);
}
