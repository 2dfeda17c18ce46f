/*
 * Asks a chat room address service for the server addresses of one room and returns them as a list
 * of strings, or null when anything fails. fetchChatRoomAddress sends a form-encoded POST with
 * signed AppKey, Nonce, CurTime and CheckSum headers. buildString reads the HTTP 200 body into a
 * UTF-8 string. The method then parses that body as JSON and copies the "addr" array out. Network,
 * HTTP and JSON failures are logged and never thrown to the caller.
 */
package com.evnerel.chatroom;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Utils {

    private static final int RESULT_CODE_SUCCESS = 200;

    private static final String REQUEST_ADDRESS_URL = "https://api.netease.im/nimserver/chatroom/requestAddr.action";

    private static final String CHARSET = "UTF-8";

    private static final String RESULT_KEY_ADDR = "addr";

    private static final int BUFFER_SIZE = 1024;

    /**
     * 获取聊天室地址列表(app 服务器)
     *
     */
    static List<String> fetchChatRoomAddress(Long roomId, String account) {
        // These stay null and 0 if the request throws, so the check after the finally block fails
        // and the method returns null.
        String result = null;
        int code = 0;
        HttpURLConnection conn = null;
        try {
            // The system property chatroom.address.url points the request at another server.
            URL url = new URL(System.getProperty("chatroom.address.url", REQUEST_ADDRESS_URL));
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("charset", CHARSET);

            // The nonce is a random int and may be negative; curTime is whole seconds, e.g. 12345
            // ms gives "12".
            String nonce = String.valueOf(new Random().nextInt());
            String curTime = String.valueOf((System.currentTimeMillis() / 1000));
            // The checksum is built from the same nonce and curTime that are sent in the headers
            // below, so all three must come from this single call.
            String checkSum = CheckSumBuilder.getCheckSum(ChatRoomControl.APP_SECRET, nonce, curTime);

            conn.setRequestProperty("AppKey", ChatRoomControl.APP_KEY);
            conn.setRequestProperty("Nonce", nonce);
            conn.setRequestProperty("CurTime", curTime);
            conn.setRequestProperty("CheckSum", checkSum);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // 把参数放在请求正文中！
            String postData = "roomid=" + roomId
                    + (account == null ? "&accid=1" : "&accid=" + account)
                    + "&clienttype=2";
            // Example: roomId 42 with a null account gives "roomid=42&accid=1&clienttype=2"; a
            // non-null account is appended as given.
            OutputStream out = conn.getOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            // A write failure is held until both streams are closed, then rethrown so the outer
            // catch logs it and the method returns null.
            IOException exception = null;
            try {
                dataOut.write(postData.getBytes(CHARSET));
                out.flush();
            } catch (IOException e) {
                exception = e;
            } finally {
                dataOut.close();
                out.close();
            }
            if (exception != null) {
                throw exception;
            }
            code = conn.getResponseCode();
            // Only a 200 status reads the body; any other status leaves result null and ends in a
            // null return.
            if (code == RESULT_CODE_SUCCESS) {
               result = buildString(conn.getInputStream());
                
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        Log.i("LZ_TEST","code:" + code +"---fetchChatRoomAddress: "+result);

        // The JSON body has its own "code", which must also be 200 before "addr" is read. A
        // missing key, a non-array "addr" or bad JSON throws, is caught here, and gives null.
        if (code == RESULT_CODE_SUCCESS && result != null) {
            try {
                JSONObject res = new JSONObject(result);
                int resCode = res.getInt("code");
                if (resCode == RESULT_CODE_SUCCESS) {
                    JSONArray jsonArray = res.getJSONArray(RESULT_KEY_ADDR);
                    int length = jsonArray.length();
                    List<String> ret = new ArrayList<>(length);
                    for (int i = 0; i < length; i ++) {
                        ret.add(jsonArray.getString(i));
                    }
                    return ret;
                } else {
                    return null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it as UTF-8. A null
     * stream gives null. The input stream is closed even when a read fails, and that failure is
     * then rethrown to the caller.
     */
    private static String buildString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOException exception = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0 , len);
            }
        } catch (IOException e) {
            exception = e;
        } finally {
            in.close();
            out.close();
        }
        if (exception != null) {
            throw exception;
        }
        return new String(out.toByteArray(), CHARSET);
    }
}
