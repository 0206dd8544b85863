package com.kr.freeunse1;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the fortune server's client. The server's address is the system property
 * "freeunse.base_url", read on each build.
 */
public class DsRetrofit<T> {

    public static final String BASE_URL_PROPERTY = "freeunse.base_url";

    /**
     * Each call builds a new client, so a changed base URL property takes effect on the next
     * build. baseUrl() throws if the value is not an HTTP URL.
     */
    public T getClient(Class<T> service) {
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                // The screens' callbacks touch views, so they run on the main thread.
                .callbackExecutor(handler::post)
                .build()
                .create(service);
    }
}
