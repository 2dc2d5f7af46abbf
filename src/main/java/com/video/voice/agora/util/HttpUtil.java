/*
 * Sends raw bytes as the body of an HTTP POST with the caller's headers. It returns the response
 * body as one string, or null on any status other than 200 and on any exception.
 */
package com.video.voice.agora.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpUtil {

    public static  String doPost(String requestUrl,  Map<String,String> headerMap,byte[] audioData) {
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // Caller headers are set first, so a Content-Type among them is replaced below,
            // because setRequestProperty overwrites the value for an existing key.
            Iterator keys = headerMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = headerMap.get(key);
                connection.setRequestProperty(key,value);
            }
            // setDoOutput(true) makes HttpURLConnection send the request as a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Type",
                    "binary/octet-stream");
            // The body must be written before the status is read, because getResponseCode sends
            // the request and after that no more output can be written.
            OutputStream output = connection.getOutputStream();
            output.write(audioData);
            output.flush();
            output.close();

            // Only 200 succeeds, so 201 or 204 also give null; the failing status is printed to
            // standard output.
            if(HttpURLConnection.HTTP_OK != connection.getResponseCode()){
                System.out.println("Http 请求失败，状态码：" + connection.getResponseCode());
                return null;
            }
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String readLine = "";
            String responseContent = "";
            // readLine strips line breaks, so a body of several lines comes back joined into one;
            // bytes are decoded with the platform default charset.
            while ((readLine = responseReader.readLine()) != null) {
                responseContent += readLine;
            }
            return responseContent;
        } catch (Exception e) {
            return null;
        }

    }

}
