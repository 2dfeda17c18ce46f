package com.netease.nimlib.sdk;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the outcome of a request.
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
