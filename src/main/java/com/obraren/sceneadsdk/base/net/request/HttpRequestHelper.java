/*
 * Sends signed, encoded JSON requests over OkHttp and reports the results through Volley listener
 * types. postRequest builds a header JSON carrying a timestamp and a signature, wraps and encodes
 * the parameters as the body, and enqueues the call on one shared, lazily built client. The
 * asynchronous callback decodes the reply, decides success from an error-code field, and hands the
 * result or a Volley-style error to the caller's listeners, always by posting to the main thread.
 * Each outcome is also logged in detail when logging is enabled.
 */
package com.obraren.sceneadsdk.base.net.request;

import shared.strings.codec.StringDecryptor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.ParseError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对以post形式请求的有特殊处理，通用处理的中间类，使用okhttp单独处理网络请求。
 */
public class HttpRequestHelper {

    protected static final String logTag = StringDecryptor.decrypt("");
    /**
     * Created on the first getOkHttpClient call and reused for every request afterwards.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Dumps the request method, URL, parameters (empty text when null), header JSON and the
     * exception message, and does nothing unless logging is enabled.
     */
    private static void logFailure(@NonNull Call call, String headerJsonString, JSONObject requestParams, Exception e) {
        if (LogUtils.isLogEnable()) {
            LogUtils.logv(logTag, StringDecryptor.decrypt(""));
            LogUtils.logv(logTag, StringDecryptor.decrypt(""));
            Request request = call.request();
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + request.method());
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + request.url());
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + (requestParams == null ? "" : requestParams.toString()));
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + headerJsonString);
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + e.getMessage());
            LogUtils.logv(logTag, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Same dump as logFailure, but it ends with the decoded response body. It is also used for
     * server-reported errors, because a body was received in that case.
     */
    private static void logSuccess(@NonNull Call call, String headerJsonString, JSONObject requestParams, JSONObject body) {
        if (LogUtils.isLogEnable()) {
            LogUtils.logv(logTag, StringDecryptor.decrypt(""));
            LogUtils.logv(logTag, StringDecryptor.decrypt(""));
            Request request = call.request();
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + request.method());
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + request.url());
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + (requestParams == null ? "" : requestParams.toString()));
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + headerJsonString);
            LogUtils.logv(logTag, StringDecryptor.decrypt("") + body);
            LogUtils.logv(logTag, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Connections time out after 30 seconds, failed connections are retried, and each call gets an
     * event listener from RequestEventListener's factory.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .eventListenerFactory(RequestEventListener.factory())
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return okHttpClient;
    }


    public static void postRequest(final Context context,
                                   String url,
                                   final JSONObject requestParams,
                                   final Listener<JSONObject> listener,
                                   final ErrorListener errorListener) {
        JSONObject headerJsonObject = NetSeverUtils.getHeaderJson(context);
        try {
            // The timestamp is put in before signing so the signature covers it, and the signature
            // is added only afterwards so it is not part of its own input. If either put throws
            // JSONException, the header is still sent, possibly without these fields.
            headerJsonObject.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
            String signed = EncodeUtils.sign(headerJsonObject);
            headerJsonObject.put(StringDecryptor.decrypt(""), signed);
        } catch (JSONException ignored) {
        }
        String headerJsonString = headerJsonObject.toString();

        Headers.Builder headersBuilder = new Headers.Builder();
        // The whole header JSON travels as a single header value, and addUnsafeNonAscii lets it
        // carry non-ASCII characters that OkHttp's normal add would reject.
        headersBuilder.addUnsafeNonAscii(StringDecryptor.decrypt(""), headerJsonString);
        Headers headers = headersBuilder.build();
        RequestBody body = null;
        Request.Builder builder = new Request.Builder()
                .url(url)
                .headers(headers);
        // With null parameters no body is attached and builder.post is skipped, so OkHttp sends
        // the request as a GET.
        if (requestParams != null) {
            String encode;
            JSONObject jsonObject = new JSONObject();
            try {
                // The parameters are nested under one key of a new object, and EncodeUtils.encode
                // turns the serialized wrapper, not the raw parameters, into the body text.
                jsonObject.put(StringDecryptor.decrypt(""), requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            encode = EncodeUtils.encode(jsonObject.toString());
            body = RequestBody.create(MediaType.parse(StringDecryptor.decrypt("")), encode);
            builder.post(body);
        }

        Request request = builder.build();
        // The callback runs on an OkHttp thread. Every listener call below is posted to the main
        // thread, and a null listener means that outcome is dropped without notice.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            private static void onExceptionFailure(Call call, String headerJsonString, JSONObject requestBody, Exception e, ErrorListener errorListener, VolleyError volleyError) {
                logFailure(call, headerJsonString, requestBody, e);
                errorListener.onErrorResponse(volleyError);
            }

            private static void onIoFailure(Call call, String headerJsonString, JSONObject requestBody, IOException exception, ErrorListener errorListener) {
                logFailure(call, headerJsonString, requestBody, exception);
                errorListener.onErrorResponse(new VolleyError(exception.getMessage()));
            }

            private static void onNullBody(Call call, String headerJsonString, JSONObject requestBody, NullPointerException nullPointerException, ErrorListener errorListener, VolleyError volleyError) {
                logFailure(call, headerJsonString, requestBody, nullPointerException);
                errorListener.onErrorResponse(volleyError);
            }

            private static void onServerError(Call call, String headerJsonString, JSONObject requestBody, JSONObject jsonObject, ErrorListener errorListener, StarbabaServerError error) {
                logSuccess(call, headerJsonString, requestBody, jsonObject);
                errorListener.onErrorResponse(error);
            }

            private static void onSuccess(Call call, String headerJsonString, JSONObject requestBody, JSONObject body, Listener<JSONObject> listener) {
                logSuccess(call, headerJsonString, requestBody, body);
                // The caller receives only the nested object that optJSONObject reads under one
                // key, which is null when that key is missing or does not hold an object.
                listener.onResponse(body.optJSONObject(StringDecryptor.decrypt("")));
            }

            @Override
            public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                if (errorListener != null) {
                    ThreadUtils.postToMain(() ->
                            onIoFailure(call, headerJsonString, requestParams, e, errorListener));
                }
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull Response response) {
                StarbabaServerError error;
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final JSONObject responseJson = new JSONObject(EncodeUtils.decode(body.string()));
                        // Success is decided by this decoded field alone, not by the HTTP status.
                        // optInt returns 0 when the field is missing or not numeric, so such a
                        // reply counts as success.
                        int errCode = responseJson.optInt(StringDecryptor.decrypt(""));
                        if (errCode == 0) {
                            // 请求成功
                            if (listener != null) {
                                ThreadUtils.postToMain(() ->
                                        onSuccess(call, headerJsonString, requestParams, responseJson, listener));
                            }
                        } else {
                            // optString yields an empty string when no message is present. The
                            // code and message reach the caller in a StarbabaServerError.
                            String msg = responseJson.optString(StringDecryptor.decrypt(""));
                            error = new StarbabaServerError();
                            error.setErrorCode(errCode);
                            error.setMessage(msg);
                            if (errorListener != null) {
                                ThreadUtils.postToMain(() ->
                                        onServerError(call, headerJsonString, requestParams, responseJson, errorListener, error));
                            }
                        }
                    } else {
                        // A missing body is reported as a ParseError wrapping a
                        // NullPointerException, with the stack trace copied so the error points to
                        // where it was created.
                        NullPointerException nullPointerException = new NullPointerException(StringDecryptor.decrypt(""));
                        final VolleyError parseError = new ParseError(nullPointerException);
                        parseError.setStackTrace(nullPointerException.getStackTrace());
                        if (errorListener != null) {
                            ThreadUtils.postToMain(() ->
                                    onNullBody(call, headerJsonString, requestParams, nullPointerException, errorListener, parseError));
                        }
                    }
                } catch (final Exception e) {
                    // Reaching here means reading, decoding or parsing the body threw, for example
                    // when the decoded text was not valid JSON.
                    if (LogUtils.isLogEnable()) {
                        e.printStackTrace();
                    }
                    // 读取或解析失败错误处理
                    final VolleyError parseError = new ParseError(e);
                    // Copying the trace makes the ParseError show where the original exception was
                    // thrown rather than this catch block.
                    parseError.setStackTrace(e.getStackTrace());
                    if (errorListener != null) {
                        ThreadUtils.postToMain(() ->
                                onExceptionFailure(call, headerJsonString, requestParams, e, errorListener, parseError));
                    }
                }
            }
        });
    }
}
