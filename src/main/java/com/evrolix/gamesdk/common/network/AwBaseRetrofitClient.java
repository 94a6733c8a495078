/*
 * Holds one Retrofit instance for the SDK, created on first use. Its callbacks run on the main
 * thread, so handlers can touch views directly.
 */
package com.evrolix.gamesdk.common.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * One Retrofit for the SDK. Callers pass full URLs; callbacks are posted to the main looper.
 */
public class AwBaseRetrofitClient {

    private static AwBaseRetrofitClient instance;
    private final Retrofit mRetrofit;

    private AwBaseRetrofitClient() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Retrofit requires a base URL ending in "/"; full URLs passed by callers take its place.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://api.primary.example/")
                .client(new OkHttpClient())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Callbacks are posted, so they run on a later pass of the main looper
                        // even when the call started on the main thread.
                        handler.post(command);
                    }
                })
                .build();
    }

    /**
     * Synchronized, so two threads calling at the same moment still create only one instance.
     */
    public static synchronized AwBaseRetrofitClient getInstance() {
        if (instance == null) {
            instance = new AwBaseRetrofitClient();
        }
        return instance;
    }

    public Retrofit getDefaultRetrofit() {
        return mRetrofit;
    }
}
