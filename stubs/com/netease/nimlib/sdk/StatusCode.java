package com.netease.nimlib.sdk;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): a chat room connection's status.
 */
public enum StatusCode {
    UNLOGIN,
    LOGINED
}
