/*
 * Digest algorithms, mapped by Gson to the strings sha1, sha-256 and sha-512.
 */
package com.fenteto.certum.network.sfs.models;

import com.google.gson.annotations.SerializedName;

public enum DigestAlgorithm {

    @SerializedName("sha1")
    SHA1,

    @SerializedName("sha-256")
    SHA256,

    @SerializedName("sha-512")
    SHA512
}
