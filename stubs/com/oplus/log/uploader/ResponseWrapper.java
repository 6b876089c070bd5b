// Stand-in for the log-upload service's ResponseWrapper: the status code and message of one call.
package com.oplus.log.uploader;

public class ResponseWrapper {
    private final int statusCode;
    private final String message;

    public ResponseWrapper(int statusCode) {
        this(statusCode, "");
    }

    public ResponseWrapper(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
