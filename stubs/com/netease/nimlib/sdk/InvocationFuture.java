package com.netease.nimlib.sdk;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): a request's outcome, handed to the callback on the calling thread once it
 * is set; then the events that follow the request go out.
 */
public class InvocationFuture<T> {

    public static final int CODE_SUCCESS = 200;

    private final int code;
    private final T result;
    private final Throwable exception;
    private final Runnable after;

    public InvocationFuture(int code, T result, Throwable exception, Runnable after) {
        this.code = code;
        this.result = result;
        this.exception = exception;
        this.after = after;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (exception != null) {
            callback.onException(exception);
        } else if (code == CODE_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
        if (after != null) {
            after.run();
        }
    }
}
