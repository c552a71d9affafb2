/*
 * Sends one HTTP request to a URL and returns the response body as a string, retrying up to
 * YoCommon.SERVER_REQUEST_TIMES attempts. A non-empty map makes it a form-encoded POST whose body
 * comes from buildQuery; a null or empty map makes it a plain GET. One static lock serialises
 * every call, so only one request from this class runs at a time. A 200 body is read by
 * parseInputStream, and every other outcome except an empty URL reaches the caller as a
 * NullPointerException.
 */
package com.miradex.yoapp.utility;

import android.util.Log;

import com.miradex.yoapp.YoCommon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class OnHttp {

    private OnHttp(){}


    /**
     * Each attempt opens a fresh connection. On 200 the body is read and the loop ends. On any
     * other code, if YoCommonUtility.isValidResponseCode accepts it, the connection is dropped and
     * the counter advances; otherwise the loop stops with no result. For example, with
     * SERVER_REQUEST_TIMES of 3 and three accepted non-200 codes, i reaches 3, result stays null
     * and the caller gets a NullPointerException.
     */
    public static String onHttp(String url_, Map<String,String> data) throws IOException {
        if(url_ == null || url_.isEmpty()){
            throw  new IllegalArgumentException();
        }

        String result = null;

        // Holding staticLock for the whole retry loop makes concurrent callers wait until the
        // previous request, retries included, has finished.
        synchronized (staticLock){
            HttpURLConnection con = null;
            boolean postURL = false;


            int i = 0;
            try {
                while(i<YoCommon.SERVER_REQUEST_TIMES) {
                    postURL = (data != null && !data.isEmpty());
                    String Query = null;
                    if (postURL) {
                        Query = buildQuery(data);
                        if(Query == null){
                            throw new NullPointerException();
                        }
                    }

                    con = (HttpURLConnection) new URL(url_).openConnection();
                    // Both limits are 300000 ms, five minutes each per attempt.
                    con.setReadTimeout(300000);
                    con.setConnectTimeout(300000);
                    if (postURL) {
                        con.setDoInput(true);
                    }
                    if (postURL) {
                        con.setDoOutput(true);
                    }
                    con.setRequestMethod(postURL ? "POST" : "GET");

                    if (postURL) {
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    }
                    if (postURL) {
                        // Fixed-length mode needs the exact byte count up front. URLEncoder output
                        // is ASCII, so the character and byte counts are equal.
                        con.setFixedLengthStreamingMode(Query.getBytes().length);
                    }
                    if (postURL) {
                        con.setUseCaches(false);
                    }

                    if (postURL) {
                        PrintWriter out = new PrintWriter(con.getOutputStream());
                        out.print(Query);
                        out.flush();
                        out.close();
                    }

                    /** Getting Response */


                    int resCode = con.getResponseCode();
                    Log.e("TKB Server", "ResCode: " + resCode + ", Server Url:" + url_ + ",  Times:" + i);
                    if (resCode == HttpURLConnection.HTTP_OK) {

                        InputStream is = con.getInputStream();
                        result = parseInputStream(is);
                        break;
                    } else {
                        boolean flag = YoCommonUtility.isValidResponseCode(resCode);
                        if (flag) {
                            con.disconnect();
                            i++;
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception e) {

                // Any exception, including IOException from connecting or reading, is swallowed
                // here, so the caller only sees the NullPointerException below.
                e.printStackTrace();
            }finally {
                if (con != null) {
                    con.disconnect();
                }
            }

        }

        if(result == null){
            throw  new NullPointerException();
        }else
            return result;
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's key iteration order, using UTF-8.
     * For example, {"a b":"x&y"} gives "a+b=x%26y", and an empty map gives "".
     */
    private static String buildQuery(Map<String,String> data) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        if(data != null) {
            for (String key : data.keySet()) {
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                System.out.println("[Ravel-querypair]::" + data.get(key)+"::"+key);
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(data.get(key), "UTF-8"));

            }
        }
        return result.toString();
    }

    /**
     * Lines are appended with no separator, so line breaks in the body are dropped. Bytes are
     * decoded with the platform default charset.
     */
    private static String parseInputStream(InputStream is) throws IOException {
        StringBuilder resultJsonObj = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = r.readLine()) != null) {
            resultJsonObj.append(line);
        }
        return resultJsonObj.toString();
    }

    private static final Object staticLock = new Object();

}
