package com.fenteto.certum.utils;

import com.fenteto.certum.network.LoggingInterceptor;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;

/**
 * Definiowanie logiki dla wysylanych przez klienta zapytan
 */
public class HttpClientFactory {

    /**
     * BODY level logs full request and response bodies for every call.
     */
    private LoggingInterceptor.Level logLevel = LoggingInterceptor.Level.BODY;

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {

        // Stetho is added as a network interceptor here, but as an application interceptor in
        // configureClient.
        builder.addNetworkInterceptor(new StethoInterceptor());

        LoggingInterceptor logging = new LoggingInterceptor();
        logging.setLevel(logLevel);

        builder.addInterceptor(logging);
        return builder;

    }

    public OkHttpClient configureClient(OkHttpClient client) {

        // Each newBuilder call copies the client, so the logging interceptor ends up after Stetho.
        client = client.newBuilder().addInterceptor(new StethoInterceptor()).build();

        LoggingInterceptor logging = new LoggingInterceptor();
        logging.setLevel(logLevel);

        client = client.newBuilder().addInterceptor(logging).build();
        return client;

    }

}
