/*
 * Fetches the page for a WebView request itself and splices CSS and JavaScript into the returned
 * HTML. getUrlData is the entry point. It calls getHtml, which replays the request's method and
 * headers over HttpURLConnection. It then wraps the css and js strings in style and script tags
 * and passes them to inject, which places the style before "</head>" and the script before
 * "</body>". Separately, getRemoteCssList reads a JSON list of domain and css pairs from remote
 * config. The class keeps no fields, so its methods can be called in any order.
 */
package com.obnotro.freecall.home;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import app.config.RemoteConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSInject {
    /**
     * Copies the WebView request's headers and method onto a new connection. A network error, an
     * error status or a decoding failure gives null, so the caller can let the WebView load the
     * page itself.
     */
    public String getHtml(WebResourceRequest request, String cookie) {
        StringBuilder builder = new StringBuilder();
        try {
            URL url = new URL(request.getUrl().toString());
            // Every header the WebView would have sent is copied. The non-empty cookie argument is
            // set afterwards, so it replaces any Cookie header taken from the request.
            Map<String,String> map = request.getRequestHeaders();
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            for (Map.Entry<String,String> entry : map.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (cookie != null && !cookie.isEmpty()) {
                connection.setRequestProperty("Cookie", cookie);
            }
            connection.setRequestMethod(request.getMethod());
            connection.connect();
            // HttpURLConnection throws here for a status of 400 or more, and the catch below turns
            // that into null.
            InputStream input = connection.getInputStream();
            String contentType = connection.getContentType();
            // With no charset in the Content-Type header, the body is decoded as UTF-8.
            String contentEncoding = "UTF-8";
            if (contentType != null) {
                // For example, "text/html; charset=\"ISO-8859-1\"" splits into "text/html" and
                // "charset=\"ISO-8859-1\"". The prefix test ignores case, and stripping the quotes
                // gives ISO-8859-1. If several charset parts appear, the last one wins, and a name
                // Java does not know makes the reader throw.
                for (String part : contentType.split(";")) {
                    part = part.trim();
                    if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                        contentEncoding = part.substring(8).replace("\"", "").trim();
                    }
                }
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(input, contentEncoding));

            String line;
            while((line = reader.readLine()) != null) {
                // readLine drops line terminators, so each line is followed by "\n" again.
                builder.append(line).append('\n');
            }

            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return builder.toString();
    }

    /**
     * Each element of the "data" array becomes a map with the keys domain and css, and optString
     * gives an empty string for a missing key. Any failure is logged and the entries added so far
     * are returned, so the result is never null but may be empty.
     */
    public List<HashMap> getRemoteCssList() {
        List<HashMap> list = new ArrayList();

        try {
            String json = RemoteConfig.getInstance().getString("RELEASE_WEBVIEW_CSS_JSON");

            try {
                JSONObject root = new JSONObject(json);
                JSONArray array = root.optJSONArray("data");
                if (array != null) {
                    for(int i = 0; i < array.length(); ++i) {
                        JSONObject item = array.optJSONObject(i);
                        String domain = item.optString("domain");
                        String css = item.optString("css");
                        HashMap map = new HashMap();
                        map.put("domain", domain);
                        map.put("css", css);
                        list.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Newlines are stripped from css and js, so each ends up as one line inside its tag. An empty
     * value is passed to inject without any tag.
     */
    public String getUrlData(WebResourceRequest request, String cookie, String css, String js) {
        String html = this.getHtml(request, cookie);
        // A failed fetch is passed on as null, not as an empty page.
        if (html == null) {
            return null;
        }
        String style = css;
        if (!TextUtils.isEmpty(css)) {
            style = "<style>" + css.trim().replace("\n", "") + "</style>";
        }

        String script = js;
        if (!TextUtils.isEmpty(js)) {
            script = "<script type=\"text/javascript\">" + js.trim().replace("\n", "") + "</script>";
        }

        return this.inject(html, style, script);
    }

    /**
     * Only the first "</head>" and the first "</body>" are used. With no "</head>", the style is
     * placed in a new head block at the very front. With no "</body>", the script is not added.
     * For example, "<head></head><body></body>" with "S" and "J" gives
     * "<head>S</head><body>J</body>".
     */
    public String inject(String page, String css, String js) {
        int index = page.indexOf("</head>");
        if (index > 0) {
            page = page.substring(0, index) + css + page.substring(index, page.length());
        } else {
            page = "<head>" + css + "</head>" + page;
        }

        index = page.indexOf("</body>");
        if (index > 0) {
            page = page.substring(0, index) + js + page.substring(index, page.length());
        }

        return page;
    }
}
