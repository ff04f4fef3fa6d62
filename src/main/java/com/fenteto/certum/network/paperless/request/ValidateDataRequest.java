/*
 * Defines the JSON body sent to validate a user's paperless data. Gson writes it as a user id plus
 * a string-to-string map of entered values, under the keys userId and paperlessUserData. The
 * nested PaperlessUserData class is a typed holder whose seven fields use JSON keys identical to
 * their Java names. The outer request itself carries the map, not that holder.
 */
package com.fenteto.certum.network.paperless.request;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ValidateDataRequest {

    /**
     * Each field is null until its setter runs, and Gson by default leaves null fields out when
     * serializing.
     */
    public static class PaperlessUserData {
        @SerializedName("firstName")
        private String firstName;

        @SerializedName("lastName")
        private String lastName;

        @SerializedName("placeOfBirth")
        private String placeOfBirth;

        @SerializedName("dateOfBirth")
        private String dateOfBirth;

        @SerializedName("passportNumber")
        private String passportNumber;

        @SerializedName("identityCardNumber")
        private String identityCardNumber;

        @SerializedName("documentDueDate")
        private String documentDueDate;

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getDocumentDueDate() {
            return documentDueDate;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getIdentityCardNumber() {
            return identityCardNumber;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPassportNumber() {
            return passportNumber;
        }

        public String getPlaceOfBirth() {
            return placeOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public void setDocumentDueDate(String documentDueDate) {
            this.documentDueDate = documentDueDate;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setIdentityCardNumber(String identityCardNumber) {
            this.identityCardNumber = identityCardNumber;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setPassportNumber(String passportNumber) {
            this.passportNumber = passportNumber;
        }

        public void setPlaceOfBirth(String placeOfBirth) {
            this.placeOfBirth = placeOfBirth;
        }
    }

    @SerializedName("userId")
    private final String userId;

    /**
     * Not final, unlike userId. The reference is stored as given, so changes the caller makes to
     * the map before serialization appear in the sent JSON.
     */
    @SerializedName("paperlessUserData")
    private Map<String, String> paperlessUserData;

    /**
     * Either argument may be null. By default Gson then omits that key from the body instead of
     * writing null.
     */
    public ValidateDataRequest(String userId, Map<String, String> paperlessUserData) {
        this.userId = userId;
        this.paperlessUserData = paperlessUserData;
    }
}
