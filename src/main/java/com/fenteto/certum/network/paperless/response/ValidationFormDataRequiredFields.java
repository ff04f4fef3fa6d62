/*
 * Models the server's list of form fields a user must fill for paperless validation, with an
 * optional email. The RequiredField enum links each wire name to Android string resources for its
 * label and hint. getByValue turns a wire name back into a constant.
 */
package com.fenteto.certum.network.paperless.response;

import com.fenteto.certum.simplysign.R;

import java.util.List;

public class ValidationFormDataRequiredFields {

    public enum RequiredField {
        /**
         * Each constant holds its wire name, a label resource and a hint resource. The wire name
         * differs from the constant name for LAST_NAME, PLACE_OF_BIRTH, DATE_OF_BIRTH and
         * DOCUMENT_DUE_DATE.
         */
        FIRST_NAME("FIRST_NAME", R.string.validation_data_required_firstname, R.string.validation_data_required_firstname_hint),
        LAST_NAME("SURNAME", R.string.validation_data_required_lastname, R.string.validation_data_required_lastname_hint),
        PLACE_OF_BIRTH("BIRTH_PLACE", R.string.validation_data_required_place_of_birth, R.string.validation_data_required_place_of_birth_hint),
        DATE_OF_BIRTH("BIRTH_DATE", R.string.validation_data_required_date_of_birth, R.string.validation_data_required_birth_date_hint),
        DOCUMENT_NUMBER("DOCUMENT_NUMBER", R.string.validation_data_required_document_number, R.string.validation_data_required_document_number_hint),
        DOCUMENT_DUE_DATE("DOCUMENT_VALIDITY_DATE", R.string.validation_data_required_document_due_date, R.string.validation_data_required_document_date_hint),
        DOCUMENT_ISSUE_DATE("DOCUMENT_ISSUE_DATE", R.string.validation_data_required_document_issue_date, R.string.validation_data_required_document_issue_date_hint),
        PERSONAL_NUMBER("PERSONAL_NUMBER", R.string.validation_data_required_personal_number, R.string.validation_data_required_personal_number_hint);

        private final String mValue;
        private final int mDescriptionRes;
        private final int mHintRes;

        RequiredField(String value, int description, int hint) {
            mValue = value;
            mDescriptionRes = description;
            mHintRes = hint;
        }

        /**
         * Matches on the wire name, not the constant name: "SURNAME" gives LAST_NAME, while
         * "LAST_NAME" gives null. A null or unknown value also gives null, so callers must handle
         * null. The loop does not stop at a match, but the wire names are distinct, so at most one
         * constant can match.
         */
        public static RequiredField getByValue(String value) {
            RequiredField result = null;
            for (RequiredField field : RequiredField.values()) {
                if (field.mValue.equals(value)) {
                    result = field;
                }
            }
            return result;
        }

        public int getDescription() {
            return mDescriptionRes;
        }

        public int getHint() {
            return mHintRes;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Final reference to the list passed in. The list itself is stored as given.
     */
    private final List<RequiredField> requiredFields;

    /**
     * Not set by the constructor, so it stays null until setEmail is called.
     */
    private String email;

    public String getEmail() {
        return email;
    }

    public List<RequiredField> getRequiredFields() {
        return requiredFields;
    }

    public ValidationFormDataRequiredFields(List<RequiredField> requiredFields) {
        this.requiredFields = requiredFields;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
