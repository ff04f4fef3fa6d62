/*
 * Tracks a paperless form session: its form id, its items, and a start timestamp in epoch
 * milliseconds, where 0 means no active session.
 */
package com.fenteto.certum.models;

import com.fenteto.certum.network.paperless.model.PaperlessFormItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PaperlessSession {

    private long timestamp;
    private String formId;
    private List<PaperlessFormItem> items;

    public PaperlessSession() {
        formId = "";
        items = new ArrayList<>();
        timestamp = 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFormId() {
        return formId;
    }

    public boolean isActive() {
        // A session lasts one hour: with timestamp 1,000,000 and now 4,700,000 ms it is expired,
        // since 4,600,000 < 4,700,000. Expiry resets the timestamp to 0, so this check changes
        // state.
        boolean isExpired = timestamp + (3600 * 1000) < (Calendar.getInstance().getTimeInMillis());
        if (isExpired) {
            timestamp = 0;
        }
        return (timestamp != 0);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setItems(List<PaperlessFormItem> items) {
        this.items = items;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }
}
