/*
 * Extra signature details sent as JSON: contact, location, reason, a separator flag, language, and
 * labels that turn display of the reason and the location on or off. Boolean wrappers let each
 * flag stay null, which differs from false. Labels and its two label classes are non-static inner
 * classes that only the constructor builds.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class SignatureMetadata {

    public SignatureMetadata() {
        // Every value starts null, but labels still gets a Labels object whose two enabled flags
        // are null.
        this(null, null, null, null, null, null, null);
    }

    public SignatureMetadata(String contact, String location, String reason, Boolean separator, String language, Boolean includeReason, Boolean includeLocation) {
        this.contact = contact;
        this.location = location;
        this.reason = reason;
        this.separator = separator;
        this.language = language;
        this.labels = new Labels(includeReason, includeLocation);
    }

    @SerializedName("contact")
    private String contact;

    @SerializedName("location")
    private String location;

    @SerializedName("reason")
    private String reason;

    @SerializedName("separator")
    private Boolean separator;

    @SerializedName("language")
    private String language;

    @SerializedName("labels")
    private Labels labels;

    private class Labels {

        @SerializedName("reason")
        private ReasonLabel reason;

        @SerializedName("location")
        private LocationLabel location;

        /**
         * Always builds both label objects, even when the flags are null, so labels never holds a
         * missing reason or location entry.
         */
        public Labels(Boolean includeReason, Boolean includeLocation) {
            reason = new ReasonLabel(includeReason);
            location = new LocationLabel(includeLocation);
        }

        private class ReasonLabel {

            @SerializedName("enabled")
            Boolean enabled;

            /**
             * Keeps the flag as given, which may be null.
             */
            public ReasonLabel(Boolean enabled) {
                this.enabled = enabled;
            }
        }

        private class LocationLabel {

            @SerializedName("enabled")
            Boolean enabled;

            public LocationLabel(Boolean enabled) {
                this.enabled = enabled;
            }
        }
    }
}
