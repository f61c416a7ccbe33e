/*
 * Each failure type carries a fixed number, 1 to 4, which getCode() returns.
 */
package com.easefun.polyvsdk;

/**
 * Stand-in for Polyv's PolyvDownloaderErrorReason: why a download failed, and its cause.
 */
public class PolyvDownloaderErrorReason {

    public enum ErrorType {
        DOWNLOAD_DIR_IS_NUll(1),
        HTTP_ERROR(2),
        IO_ERROR(3),
        NETWORK_DENIED(4);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final ErrorType type;
    private final Throwable cause;

    public PolyvDownloaderErrorReason(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public ErrorType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
