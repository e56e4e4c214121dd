/*
 * Ordered string map of request parameters with three outputs: name-value pairs for the Apache
 * API, an OkHttp form body, and a query-style string from toString.
 */
package wk.frame.module.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数，按加入的顺序保存；值一律转为文字，null 记为空串
 */
public class RequestParams {
    /**
     * LinkedHashMap: putting an existing key replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    public void put(String key, Object value) {
        // Values pass through String.valueOf, e.g. put("page", 2) stores "2"; null becomes "" so
        // the key is still sent.
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public boolean hasKey(String key) {
        return params.containsKey(key);
    }

    /**
     * null means the key is absent; a key put with a null value returns "".
     */
    public String get(String key) {
        return params.get(key);
    }

    public void remove(String key) {
        params.remove(key);
    }

    /**
     * Builds a new list on each call; changing it does not change the params.
     */
    public List<BasicNameValuePair> getParamsList() {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * 表单编码的请求体（application/x-www-form-urlencoded）
     */
    public RequestBody toRequestBody() {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * key1=value1&key2=value2 形式，值经过 UTF-8 编码
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            try {
                // Only values are encoded, keys go in as is; URLEncoder turns spaces into +, e.g.
                // q="a b" and n=null give q=a+b&n=.
                builder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
