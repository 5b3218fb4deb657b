// Stand-in for OpenTok's OpentokError: the error code a Session reports.
package com.opentok.android;

public class OpentokError {

    /**
     * Has only one code, unlike OpenTok's ErrorCode, which lists many.
     */
    public enum ErrorCode {
        SessionIllegalState(1015);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getErrorCode() {
            return code;
        }
    }

    private final ErrorCode errorCode;

    OpentokError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
