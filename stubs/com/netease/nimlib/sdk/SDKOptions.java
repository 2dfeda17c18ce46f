package com.netease.nimlib.sdk;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the options given at init.
 */
public class SDKOptions {

    public String appKey;
}
