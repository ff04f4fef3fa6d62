// Stand-in for the token library's CreateTaskResponse (the maker's own library, not published), written
// from its callers: the server's reply to a task request, read with Gson. The callers read the status
// URL under two names and the polling delay (milliseconds) under three.
package com.certumtoken.library.network.responses;

public class CreateTaskResponse {
    private String status;
    private String url;
    private long delay;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getStatusUrl() {
        return url;
    }

    public long getDelay() {
        return delay;
    }

    public long getPollDelay() {
        return delay;
    }

    public long getInterval() {
        return delay;
    }
}
