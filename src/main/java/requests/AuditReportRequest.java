/*
 * Carries a report id and a video id for an audit report; Gson writes them under the keys reportId
 * and videoID.
 */
package requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an audit report submission.
 */
public class AuditReportRequest {

    @SerializedName("reportId")
    private final String reportId;

    @SerializedName("videoID")
    private final String videoID;

    public AuditReportRequest(String reportId, String videoID) {
        this.reportId = reportId;
        this.videoID = videoID;
    }
}
