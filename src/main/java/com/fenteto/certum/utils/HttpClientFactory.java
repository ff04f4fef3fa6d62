package com.fenteto.certum.utils;

import okhttp3.logging.HttpLoggingInterceptor;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;

/**
 * Definiowanie logiki dla wysylanych przez klienta zapytan
 */
public class HttpClientFactory {

    /**
     * NONE level keeps request and response headers and bodies out of the device log.
     */
    private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {

        // Stetho is added as a network interceptor here, but as an application interceptor in
        // configureClient.
        builder.addNetworkInterceptor(new StethoInterceptor());

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(logLevel);

        builder.addInterceptor(logging);
        return builder;

    }

    public OkHttpClient configureClient(OkHttpClient client) {

        // Each newBuilder call copies the client, so the logging interceptor ends up after Stetho.
        client = client.newBuilder().addInterceptor(new StethoInterceptor()).build();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(logLevel);

        client = client.newBuilder().addInterceptor(logging).build();
        return client;

    }

}
