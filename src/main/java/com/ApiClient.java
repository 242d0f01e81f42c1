/*
 * Performs one blocking HTTP GET to baseUrl plus a page and an optional query, and reports the
 * result through a Callback on the calling thread. request opens the connection with ten-second
 * connect and read timeouts, picks the body stream by status, and lets read drain it into a UTF-8
 * string. It then calls onSuccess or onFailure once. baseUrl is a mutable static that every call
 * reads, so changing it redirects all later requests.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET requests to the more-apps server, answered on the calling thread; no caller posts.
 */
public class ApiClient {

    /** The more-apps server; the system property apps.url points it elsewhere. */
    public static String baseUrl = System.getProperty("apps.url", "http://localhost:8080/");

    public interface Callback {
        void onSuccess(int statusCode, String response);

        void onFailure(int statusCode, String message);
    }

    public static void request(String params, String page, boolean post, Callback callback) {
        int status = 0;
        try {
            // Empty params adds no "?", so page "apps" with params "a=1" becomes baseUrl +
            // "apps?a=1", and with "" just baseUrl + "apps".
            String query = params.isEmpty() ? "" : "?" + params;
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + page + query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // If the connection fails before a response arrives, the IOException skips this
            // assignment and onFailure receives status 0.
            status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when the server sent no body, so the status line's
            // message is used instead.
            String body = in == null ? connection.getResponseMessage() : read(in);
            if (ok) {
                callback.onSuccess(status, body);
            } else {
                callback.onFailure(status, body);
            }
        } catch (IOException e) {
            callback.onFailure(status, e.toString());
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream even when a read fails midway.
            in.close();
        }
    }
}
