// Stand-in for xUtils 2's HttpException (no registry serves xUtils 2): called members only.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
