package com.evnerel.chatroom;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 请求签名: appSecret + nonce + curTime 的 SHA-1，小写十六进制（40 位）
 */
class CheckSumBuilder {

    static String getCheckSum(String appSecret, String nonce, String curTime) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((appSecret + nonce + curTime).getBytes("UTF-8"));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            // SHA-1 and UTF-8 are on every platform, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
