/*
 * Blocking HTTP helpers built on Apache HttpClient. The two doGet overloads return the response
 * body as text, and doGetDrawable decodes it into a Drawable; all three first consult an optional
 * RequestCache. The cache is held in one static field set by setRequestCache, so it is shared by
 * every caller, and cached and fetched results are stored back into it. Each request builds its
 * own DefaultHttpClient and shuts its connection manager down in finally. Network failures surface
 * as WebServiceError, except in JsonStringbyPost, which returns null instead.
 */
package com.minovik.jiuzhai.util.net;

import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Caller {

    /**
     * Null disables caching; every lookup and store below is guarded by a null check.
     */
    private static RequestCache mRequestCache = null;

    /**
     * The URL string is the cache key, so a cached body is returned without any network traffic.
     * The status code is never checked, so an error page body is returned and cached like a
     * success. A null entity yields null, and that null is not cached.
     */
    public static String doGet(String url) throws WebServiceError {

        String data = null;
        if (mRequestCache != null) {
            data = mRequestCache.get(url);
            if (data != null) return data;
        }
        HttpGet httpGet = null;
        try {
            URI encodeUri = new URI(url);
            httpGet = new HttpGet(encodeUri);
        }
        catch (URISyntaxException e1) {
            e1.printStackTrace();
            // Malformed URLs are turned into the checked WebServiceError so callers handle one
            // exception type.
            throw new WebServiceError(e1.getLocalizedMessage());
        }

        HttpClient httpClient = new DefaultHttpClient();
        // 设置HTTP服务器超时时间
        httpClient.getParams().setParameter("http.connection.timeout", 6000);
        // 响应超时
        httpClient.getParams().setParameter("http.socket.timeout", 6000);

        try {
            HttpResponse response = null;

            try {
                response = httpClient.execute(httpGet);
            }
            catch (UnknownHostException e) {
                // Unknown host is reported with a fixed Chinese "network connection failed"
                // message rather than the exception text.
                throw new WebServiceError("网络连接失败");
            }
            catch (SocketException e) {
                throw new WebServiceError(e.getLocalizedMessage());
            }

            HttpEntity httpEntity = response.getEntity();
            if (httpEntity != null) {

                InputStream inputStream = httpEntity.getContent();
                data = convertStreamToString(inputStream);
                if (mRequestCache != null) {
                    mRequestCache.put(url, data);
                }
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new WebServiceError(e.getLocalizedMessage());
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new WebServiceError(e.getLocalizedMessage());
        }
        finally {
            // Shutting down the manager releases the connection even after an exception, since a
            // new client is built per call.
            httpClient.getConnectionManager().shutdown();
        }
        return data;
    }

    /**
     * Image variant of doGet using the same URL keys but the cache's separate drawable map. A body
     * that cannot be decoded gives a null Drawable, which is returned but not cached.
     */
    public static Drawable doGetDrawable(String url) throws WebServiceError {
        Drawable d = null;
        if (mRequestCache != null) {
            d = mRequestCache.getDrawable(url);
            if (d != null) {
                return d;
            }
        }
        HttpGet httpGet = null;
        try {
            URI encodeUri = new URI(url);
            httpGet = new HttpGet(encodeUri);
        }
        catch (URISyntaxException e1) {
            e1.printStackTrace();
            throw new WebServiceError(e1.getLocalizedMessage());
        }
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = null;

            try {
                response = httpClient.execute(httpGet);
            }
            catch (UnknownHostException e) {
                throw new WebServiceError("网络连接失败");
            }
            catch (SocketException e) {
                throw new WebServiceError(e.getLocalizedMessage());
            }

            HttpEntity httpEntity = response.getEntity();
            if (httpEntity != null) {
                // The name argument is only a label passed to Drawable.createFromStream; the
                // content type is not used.
                d = Drawable.createFromStream(httpEntity.getContent(), "background.jpg");
                if (mRequestCache != null && d != null) {
                    mRequestCache.putDrawable(url, d);
                }
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new WebServiceError(e.getLocalizedMessage());
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new WebServiceError(e.getLocalizedMessage());
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
        return d;
    }

    /**
     * Same flow as doGet(String) without the URI parse step, keyed in the cache by
     * encodeUri.toString().
     */
    public static String doGet(URI encodeUri) throws WebServiceError {

        String data = null;
        if (mRequestCache != null) {
            data = mRequestCache.get(encodeUri.toString());
            if (data != null) return data;
        }
        HttpGet httpGet = new HttpGet(encodeUri);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = null;

            try {
                response = httpClient.execute(httpGet);
            }
            catch (UnknownHostException e) {
                throw new WebServiceError("网络连接失败");
            }
            catch (SocketException e) {
                throw new WebServiceError(e.getLocalizedMessage());
            }

            HttpEntity httpEntity = response.getEntity();
            if (httpEntity != null) {

                InputStream inputStream = httpEntity.getContent();
                data = convertStreamToString(inputStream);

                if (mRequestCache != null) {
                    mRequestCache.put(encodeUri.toString(), data);
                }
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new WebServiceError(e.getLocalizedMessage());
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new WebServiceError(e.getLocalizedMessage());
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }

        return data;
    }

    /**
     * Reads with the platform default charset and appends "\n" after every line, so the result
     * ends in a newline even if the body did not. For example, "a\r\nb" becomes "a\nb\n". A
     * failure while closing the stream also raises WebServiceError.
     */
    private static String convertStreamToString(InputStream is) throws WebServiceError {
        /*
         * To convert the InputStream to String we use the BufferedReader.readLine()
         * method. We iterate until the BufferedReader return null which means
         * there's no more data to read. Each line will appended to a StringBuilder
         * and returned as String.
         */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new WebServiceError(e.getLocalizedMessage());
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw new WebServiceError(e.getLocalizedMessage());
            }
        }
        return sb.toString();
    }

    public static void setRequestCache(RequestCache requestCache) {
        mRequestCache = requestCache;
    }

    /**
     * Posts the map as a UTF-8 form body and returns the response text with line breaks removed.
     * The result is null on a non-200 status, an empty entity or any exception. Entries whose
     * value is null are skipped, and other values are sent via toString.
     */
    public static String JsonStringbyPost(String urlString, Map<String, Object> param) {
        String json = null;
        List<NameValuePair> datas = new ArrayList<NameValuePair>();
        if (param != null && param.size() > 0) {
            Set<String> key = param.keySet();
            for (String s : key) {
                if (param.get(s) != null) {
                    // 添加提交参数
                    datas.add(new BasicNameValuePair(s, param.get(s).toString()));
                }
            }
        }
        HttpClient httpClient = new DefaultHttpClient();
        // 设置连接超时
        httpClient.getParams().setParameter("http.connection.timeout", 10000);
        HttpPost httpPost = new HttpPost(urlString);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(datas, "utf-8"));
            HttpResponse response = httpClient.execute(httpPost);
            // 判断是否请求成功
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // 请求失败，关闭请求连接
                httpPost.abort();
            }
            else {
                // 获得返回的HttpEntity对象
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent(), "UTF-8"));
                    StringBuffer s = new StringBuffer();
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators, so the JSON must not rely on
                        // newlines.
                        s.append(line);
                    }
                    json = s.toString();
                    if (br != null) {
                        try {
                            br.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // 关闭请求连接
            httpPost.abort();
            e.printStackTrace();
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
        return json;// 返回结果字符串
    }
}
