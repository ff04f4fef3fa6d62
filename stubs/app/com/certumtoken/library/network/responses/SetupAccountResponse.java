// Stand-in for the token library's SetupAccountResponse (the maker's own library, not published),
// written from activation.ActivationProcess: the finished account's data, read with Gson.
package com.certumtoken.library.network.responses;

public class SetupAccountResponse {
    private String id;
    private String secret;
    private String name;
    private String algorithm;
    private int digits;
    private long period;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getName() {
        return name;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getDigits() {
        return digits;
    }

    public long getPeriod() {
        return period;
    }
}
