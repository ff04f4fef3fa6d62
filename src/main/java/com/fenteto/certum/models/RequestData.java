package com.fenteto.certum.models;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Values sent in a request URL: FilesTabParent.encodeForUrl URL-encodes what toString gives, the
 * values as one JSON object.
 */
public class RequestData {

    private final Map<String, String> values;

    public RequestData(Map<String, String> values) {
        // The map is kept as given, so later changes to it show in toString.
        this.values = values;
    }

    @Override
    public String toString() {
        // A null map gives the text "null".
        return new Gson().toJson(values);
    }
}
