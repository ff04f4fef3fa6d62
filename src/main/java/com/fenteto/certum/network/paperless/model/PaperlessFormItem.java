/*
 * Holds one field of the paperless validation form: its title, an optional hint, the value the
 * user enters and the RequiredField it answers, which also decides whether the field is a date.
 */
package com.fenteto.certum.network.paperless.model;

import com.fenteto.certum.network.paperless.response.ValidationFormDataRequiredFields;

public class PaperlessFormItem {

    private ValidationFormDataRequiredFields.RequiredField requiredFieldType;
    private String hint;
    private String value;
    private String title;

    /**
     * Leaves hint null, and value stays null until setValue is called.
     */
    public PaperlessFormItem(String title, ValidationFormDataRequiredFields.RequiredField requiredFieldType) {
        this.title = title;
        this.requiredFieldType = requiredFieldType;
    }

    public String getHint() {
        return hint;
    }

    public ValidationFormDataRequiredFields.RequiredField getRequiredFieldType() {
        return requiredFieldType;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * True for three of the eight field types: birth date, document due date and issue date. A
     * null type gives false.
     */
    public boolean isDate() {
        return requiredFieldType == ValidationFormDataRequiredFields.RequiredField.DATE_OF_BIRTH ||
                requiredFieldType == ValidationFormDataRequiredFields.RequiredField.DOCUMENT_DUE_DATE ||
                requiredFieldType == ValidationFormDataRequiredFields.RequiredField.DOCUMENT_ISSUE_DATE;
    }

    /**
     * Same as the two-argument constructor, but also stores a hint.
     */
    public PaperlessFormItem(String title, String hint, ValidationFormDataRequiredFields.RequiredField requiredFieldType) {
        this.title = title;
        this.requiredFieldType = requiredFieldType;
        this.hint = hint;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
