package com.netease.nimlib.sdk;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): a receiver of events.
 */
public interface Observer<T> {

    void onEvent(T event);
}
