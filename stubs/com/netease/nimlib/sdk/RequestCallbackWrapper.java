package com.netease.nimlib.sdk;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): every outcome of a request in one method, with the service's code (200 on
 * success, 1000 for an exception).
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T result) {
        onResult(200, result, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
