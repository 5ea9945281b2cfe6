package com.telbetec.bestveggies.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the params as a form to the web service and reads its JSON answer. Every call sets resResult:
 * "success" for a JSON answer, "timeout" when no connection could be made in time, "slow" when
 * the server was reached but did not answer in time, "nofilefound" for HTTP 404 and "error" for
 * anything else.
 */
public class JSONParser {

    public static String resResult = "";

    static final int CONNECT_TIMEOUT = 15000;
    static final int READ_TIMEOUT = 30000;

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            try {
                connection.connect();
            } catch (SocketTimeoutException e) {
                resResult = "timeout";
                return null;
            }

            OutputStream out = connection.getOutputStream();
            out.write(encode(params).getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                resResult = "nofilefound";
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                resResult = "error";
                return null;
            }

            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();

            JSONObject json = new JSONObject(body.toString());
            resResult = "success";
            return json;
        } catch (SocketTimeoutException e) {
            resResult = "slow";
        } catch (IOException | JSONException e) {
            resResult = "error";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /** The params as a form; a null value leaves its name out. */
    static String encode(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}
