/*
 * Static-only class whose execute passes the request to ResponseHandler.handle and returns its
 * result.
 */
package net.garrobex;

import http.HttpRequest;

public final class ApiClient extends BaseFacade {
    private ApiClient() {
    }

    public static Response2 execute(HttpRequest request) {
        return ResponseHandler.handle(request);
    }
}
