/*
 * Remote-server settings, placed under the JSON key timestamp in SignatureTemplate: a server url,
 * policy and username/password credentials, plus an algorithm. All of them start as empty strings,
 * and nothing in the class changes them after construction.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class RemoteSettings {

    @SerializedName("remote")
    private RemoteServer remote = new RemoteServer();

    @SerializedName("algorithm")
    private String algorithm = "";

    private class RemoteServer {

        @SerializedName("url")
        private String url = "";

        @SerializedName("policy")
        private String policy = "";

        @SerializedName("auth")
        private AuthCredentials auth = new AuthCredentials();
    }

    private class AuthCredentials {

        @SerializedName("username")
        private String username = "";

        @SerializedName("password")
        private String password = "";
    }
}
