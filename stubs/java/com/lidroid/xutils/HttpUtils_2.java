// Setting: Java system property travel.server (e.g. http://127.0.0.1:8765), when set, replaces the scheme://host[:port] of every URL sent or downloaded (path and query kept); unset, requests go where the code names.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * Stand-in for xUtils' HttpUtils (small working replacement): runs each request with
 * HttpURLConnection on a background thread and calls the RequestCallBack on the main thread.
 * GET answers are cached in memory for the current cache expiry (60 s unless configured), as
 * xUtils does.
 */
public class HttpUtils_2 {

    private static final String SERVER_PROPERTY = "travel.server";

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils_2");
        t.setDaemon(true);
        return t;
    });

    /** GET cache: final URL -> {expiry time (Long), body (String)}. */
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private long cacheExpiry = 60 * 1000L;

    public void configTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void configSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    public void configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
    }

    /**
     * GET: all parameters go into the query string. POST: query-string parameters stay in the
     * URL, body parameters are form-encoded, or multipart when one of them is a file.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        // xUtils' send returns an HttpHandler through which a request can be cancelled, but here
        // nothing is returned, so a queued request cannot be stopped and this class never calls
        // onCancelled.
        EXECUTOR.execute(() -> {
            post(callBack::onStart);
            try {
                String target = replaceServer(url);
                byte[] body = null;
                String contentType = null;
                if (params != null) {
                    StringBuilder query = new StringBuilder();
                    appendEncoded(query, params.getQueryStringParams());
                    if (method == HttpMethod.GET) {
                        appendEncoded(query, params.getBodyParams());
                    } else if (!params.getBodyParams().isEmpty()) {
                        boolean multipart = false;
                        for (RequestParams.Param p : params.getBodyParams()) {
                            multipart |= p.file != null;
                        }
                        if (multipart) {
                            String boundary = UUID.randomUUID().toString().replace("-", "");
                            contentType = "multipart/form-data; boundary=" + boundary;
                            body = multipartBody(params, boundary);
                        } else {
                            StringBuilder form = new StringBuilder();
                            appendEncoded(form, params.getBodyParams());
                            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                            body = form.toString().getBytes("UTF-8");
                        }
                    }
                    if (query.length() > 0) {
                        target += (target.contains("?") ? "&" : "?") + query;
                    }
                }
                if (method == HttpMethod.GET) {
                    String cached = cached(target);
                    if (cached != null) {
                        post(() -> callBack.onSuccess(new ResponseInfo<String>(cached)));
                        return;
                    }
                }
                HttpURLConnection conn = open(target, method.name());
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    copy(new ByteArrayInputStream(body), out, body.length, 0, true, callBack);
                    out.close();
                }
                checkStatus(conn);
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                copy(conn.getInputStream(), answer, conn.getContentLengthLong(), 0, false, callBack);
                conn.disconnect();
                String result = new String(answer.toByteArray(), charsetOf(conn.getContentType()));
                if (method == HttpMethod.GET) {
                    synchronized (CACHE) {
                        // This map has no size limit and drops an entry only when a later lookup
                        // finds it expired, whereas xUtils keeps its GET answers in a size-limited
                        // LRU memory cache.
                        CACHE.put(target, new Object[]{System.currentTimeMillis() + cacheExpiry, result});
                    }
                }
                post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    /**
     * Downloads url into the file target. autoResume: an existing partial file is continued with
     * a Range request. autoRename is not applied: the file keeps the name the caller gave, which
     * is the name the callers open afterwards.
     */
    public void download(final String url, final String target, final boolean autoResume,
            final boolean autoRename, final RequestCallBack<File> callBack) {
        // As with send, xUtils returns an HttpHandler from download, but here the transfer cannot
        // be cancelled once it is queued.
        EXECUTOR.execute(() -> {
            post(callBack::onStart);
            try {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                HttpURLConnection conn = open(replaceServer(url), "GET");
                long have = autoResume && file.exists() ? file.length() : 0;
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                checkStatus(conn);
                boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                long start = append ? have : 0;
                long length = conn.getContentLengthLong();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    copy(conn.getInputStream(), out, length < 0 ? -1 : start + length, start, false, callBack);
                } finally {
                    out.close();
                    conn.disconnect();
                }
                post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    /** The URL with its scheme://host[:port] replaced by the travel.server setting, if set. */
    private static String replaceServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        server = server.trim().replaceAll("/+$", "");
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            String reason = conn.getResponseMessage();
            conn.disconnect();
            // xUtils' HttpException also carries the status as an exception code, but this stub's
            // exception has only the text, so callers can read the code from the message alone.
            throw new HttpException("HTTP " + code + (reason == null ? "" : " " + reason), null);
        }
    }

    private static String cached(String url) {
        synchronized (CACHE) {
            Object[] entry = CACHE.get(url);
            if (entry != null && (Long) entry[0] > System.currentTimeMillis()) {
                return (String) entry[1];
            }
            CACHE.remove(url);
            return null;
        }
    }

    private static void appendEncoded(StringBuilder sb, Iterable<RequestParams.Param> params)
            throws IOException {
        for (RequestParams.Param p : params) {
            if (p.file != null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
        }
    }

    private static byte[] multipartBody(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestParams.Param p : params.getBodyParams()) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(p.name).append('"');
            if (p.file != null) {
                head.append("; filename=\"").append(p.file.getName()).append("\"\r\nContent-Type: ")
                        .append(p.mimeType == null ? "application/octet-stream" : p.mimeType);
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (p.file != null) {
                InputStream in = new FileInputStream(p.file);
                try {
                    copy(in, out, -1, 0, false, null);
                } finally {
                    in.close();
                }
            } else if (p.value != null) {
                out.write(p.value.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /** Copies in to out; with a callBack and a known total, reports progress at most every 100 ms and at the end. */
    private static void copy(InputStream in, OutputStream out, long total, long current,
            boolean isUploading, RequestCallBack<?> callBack) throws IOException {
        byte[] buf = new byte[8192];
        long lastReport = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (callBack != null && total > 0 && (now - lastReport >= 100 || current >= total)) {
                lastReport = now;
                final long done = current;
                post(() -> callBack.onLoading(total, done, isUploading));
            }
        }
        in.close();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (Exception ignored) {
                        // unknown charset: UTF-8 below
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static void fail(RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e
                : new HttpException(e.getMessage(), e);
        String msg = error.getMessage();
        final String message = msg == null || msg.isEmpty() ? e.toString() : msg;
        post(() -> callBack.onFailure(error, message));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
