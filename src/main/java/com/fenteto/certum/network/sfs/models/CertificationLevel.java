/*
 * Certification levels; Gson writes and reads each constant as the camelCase string in its
 * SerializedName, e.g. FORM_FILLING as formFilling.
 */
package com.fenteto.certum.network.sfs.models;

import com.google.gson.annotations.SerializedName;

public enum CertificationLevel {

    @SerializedName("notCertified")
    NOT_CERTIFIED,

    @SerializedName("formFillingAndAnnotations")
    FORM_FILLING_AND_ANNOTATIONS,

    @SerializedName("formFilling")
    FORM_FILLING,

    @SerializedName("noChangesAllowed")
    NO_CHANGES_ALLOWED
}
