/*
 * Runs one HTTP GET through OkHttp on a shared thread pool and hands the parsed model or an error
 * back to an IWebServiceCallback on the thread that built the object. The constructor appends
 * app_id and app_key query parameters to the URL. Callers may add headers and an operation code
 * before calling execute. The worker then sends the request through a disk cache and an
 * interceptor that rewrites Cache-Control. Codes 480 and 421 go to the session notifier, 200 and
 * 420 go to the subclass's onResponseReceived, and all other codes and exceptions become a
 * WebServiceError. The static helpers build a TLS 1.2 client builder and make a one-shot blocking
 * GET.
 */
package com.app.london.communication;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.app.london.DataBase.SettingStore;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.model.IModel;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.NotifierFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONObject;

/**
 * T is the model that the subclass's onResponseReceived returns; doRetrieveData casts to it
 * unchecked, so a wrong model type fails only where the callback uses the data.
 */
public abstract class CommunicationManagerNew<T extends IModel> implements IWebService<T> {
    public static final int RESPONSE_SUCCESS_200 = 200;
    /**
     * execute treats 420 exactly like 200, as a success that is parsed and delivered through
     * onSuccess.
     */
    public static final int RESPONSE_SUCCESS_MOBILE_RESTRICTION = 420;

    public static final int RESPONSE_NO_CONTENT_204 = 204;
    public static final int RESPONSE_CONTENT_NOT_MODIFIED_304 = 304;
    public static final int RESPONSE_BAD_REQUEST_400 = 400;
    public static final int RESPONSE_FORBIDDEN_403 = 403;
    public static final int RESPONSE_CONTENT_NOT_AVAILABLE_REQUEST_404 = 404;
    public static final int RESPONSE_SERVER_ERROR_500 = 500;
    /**
     * Subclasses may set this; execute only ever clears it, when the code is neither 200 nor 420
     * or when the response came from cache.
     */
    protected boolean mUpdateSessionIDFromResponse = false;
    /**
     * responseCode and response are written on the worker thread and read later by doRetrieveData
     * and by handler_err on the handler's thread.
     */
    int responseCode;
    String response;
    String type;
    IWebServiceCallback callback_new;
    /**
     * Each entry is added to the request after the two device headers; because this is a map,
     * calling addHeaders again with the same key replaces the earlier value.
     */
    HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * Set on the worker before runSuccess is posted, so the posted runnable reads the parsed
     * model.
     */
    T data = null;
    private String apiLink;
    String sourceScreen;
    private Context context;
    /**
     * Replaced by each error send before its message is queued; handler_err then fills in the
     * description and code.
     */
    WebServiceError webServiceError;
    /**
     * Stays 0 unless setOperationCode is called; it is echoed back in onSuccess and in the error.
     */
    int operationCode;
    private View v;
    private boolean isNeedToHeaderSet;
    private boolean isUserIdPass;
    SettingStore settingStore;
    ThreadPoolManager mPool;
    /** The one disk cache over context.getCacheDir() that every request shares. */
    private static Cache cache;

    /** Handler--for sending data to UI Thread --onSuccess call */
    Handler handler = new Handler();

    /** For sending data to UI Thread --onSuccess call */
    Runnable runSuccess = new Runnable() {
        @Override
        public void run() {
            if (callback_new != null) {
                callback_new.onSuccess(data, operationCode);
            }
        }
    };

    /** Handler to show the error message */
    Handler handler_err = new Handler() {
        // Runs on the looper of the thread that constructed this object; the no-argument Handler
        // needs that thread to have a Looper, or construction throws.
        public void handleMessage(Message msg) {
            String bundleMsg = msg.getData().getString("ErrorMsg");
            webServiceError.setDescription(bundleMsg);
            webServiceError.setmOperationCode(operationCode);
            // responseCode still holds the last HTTP code, or 0 if an exception struck before any
            // response arrived.
            webServiceError.setErrorCode(responseCode);
            Logger.i("URL", "URL:" + apiLink);
            if (callback_new != null) {
                callback_new.onError(webServiceError);
            }
        }
    };

    /**
     * Each constructor's direct apiLink assignment is overwritten at once by
     * addAppIdandSessionIdQueryFields, which also loads settingStore from the context.
     */
    public CommunicationManagerNew(Context context, IWebServiceCallback callback, View v, String url) {
        this.context = context;
        apiLink = url;
        this.callback_new = callback;
        this.v = v;
        addAppIdandSessionIdQueryFields(url);
    }

    public CommunicationManagerNew(Context context, String url, IWebServiceCallback callbacks) {
        this.context = context;
        apiLink = url;
        this.callback_new = callbacks;
        addAppIdandSessionIdQueryFields(url);
    }


    public CommunicationManagerNew(Context context, String url, IWebServiceCallback callbacks, boolean isUserIdPass) {
        this.context = context;
        apiLink = url;
        this.callback_new = callbacks;
        this.isUserIdPass = isUserIdPass;
        addAppIdandSessionIdQueryFields(url);
    }

    /**
     * Call this before execute; the worker reads the map only when it runs.
     */
    public void addHeaders(String key, String value) {
        headers.put(key, value);
    }

    public void setOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }

    private String addAppIdandSessionIdQueryFields(String url) {
        settingStore = SettingStore.getInstance(context);
        StringBuilder urlNew = new StringBuilder();
        urlNew.append(url);
        if (!TextUtils.isEmpty(url) && !url.contains("?")) {
            urlNew.append("?");
        } else {
            urlNew.append("&");
        }
        urlNew.append(encode("app_id"));
        urlNew.append("=");
        urlNew.append(encode(AppConstant.APPID));
        urlNew.append("&");
        urlNew.append(encode("app_key"));
        urlNew.append("=");
        urlNew.append(encode(AppConstant.APPKEY));

        apiLink = urlNew.toString();
        return apiLink;
    }

    /**
     * Builds the same URL as the instance version but stores nothing, leaving apiLink and
     * settingStore untouched.
     */
    public static String addAppIdandSessionIdQueryFieldsStatic(String url) {
        StringBuilder urlNew = new StringBuilder();
        urlNew.append(url);
        if (!TextUtils.isEmpty(url) && !url.contains("?")) {
            urlNew.append("?");
        } else {
            urlNew.append("&");
        }
        urlNew.append(encode("app_id"));
        urlNew.append("=");
        urlNew.append(encode(AppConstant.APPID));
        urlNew.append("&");
        urlNew.append(encode("app_key"));
        urlNew.append("=");
        urlNew.append(encode(AppConstant.APPKEY));

        return urlNew.toString();
    }

    /**
     * Method to url-encode a string value
     *
     * @param string plain string
     * @return url encoded string
     */
    protected static String encode(String string) {
        return Common.encode(string);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prepare a thread to execute actual request
     */
    public void execute() {
        // Exceptions from the subclass hook are printed and swallowed, so the request still goes
        // out.
        try {
            onPreRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onStartLoading fires synchronously on the calling thread, before the work is queued.
        if (callback_new != null) {
            callback_new.onStartLoading();
        }
        mPool = ThreadPoolManager.getInstance();
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.e("apiLink", apiLink);
                    Request request = null;
                    Response responseOk = null;
                    // Each call builds a new client over the shared 20 MiB (20 × 1024 × 1024 =
                    // 20,971,520 bytes) disk cache, opened once over context.getCacheDir().
                    OkHttpClient.Builder client = new OkHttpClient.Builder();
                    client.connectTimeout(60000L, TimeUnit.MILLISECONDS);
                    client.readTimeout(60000L, TimeUnit.MILLISECONDS);
                    Request.Builder requestBuilder = new Request.Builder();
                    if (isNeedToHeaderSet()) {
                    }
                    // Both headers carry the same Common.getDevcieInfo string.
                    requestBuilder.addHeader("X-Device-Info", Common.getDevcieInfo(context));
                    requestBuilder.addHeader("X-Imei", Common.getDevcieInfo(context));
                    if (headers != null && headers.size() > 0) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            requestBuilder.addHeader(key, value);
                        }
                    }
                    int cacheSize = 20 * 1024 * 1024;
                    // The class lock keeps concurrent workers from opening two Cache objects. The
                    // cache is replaced only when this context's cache directory differs from the
                    // one it was opened over.
                    synchronized (CommunicationManagerNew.class) {
                        if (cache == null || !cache.directory().equals(context.getCacheDir())) {
                            cache = new Cache(context.getCacheDir(), cacheSize);
                        }
                    }
                    client.cache(cache);
                    // Rewrite the request to force the use of the cache
                    client.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            // Connectivity is checked each time a request passes through the
                            // interceptor, not once per manager.
                            if (Common.isConnected(context)) {
                                // connected: allow cached responses up to 10 minutes old
                                int cacheCount = 10 * 60;
                                originalRequest = originalRequest.newBuilder()
                                        .header("Cache-Control", "public, max-age=" + cacheCount)
                                        .build();
                            } else {
                                // if the device has no internet connection, then sends a response from the cache
                                int cacheCount = 7 * 24 * 60 * 60;
                                // max-stale of 604,800 seconds (7 × 24 × 60 × 60) accepts entries
                                // up to a week past expiry. With only-if-cached and no cached
                                // entry, OkHttp answers 504, which reaches the generic error
                                // branch and reports no network.
                                originalRequest = originalRequest.newBuilder()
                                        .header("Cache-Control", "public, only-if-cached, max-stale=" + cacheCount)
                                        .build();
                            }
                            return chain.proceed(originalRequest);
                        }
                    });
                    // A malformed apiLink throws here and is reported through the invalid-URL
                    // message.
                    URL url = new URL(apiLink);
                    requestBuilder.url(url);
                    request = requestBuilder.build();
                    // Blocks this pool thread until the whole response arrives or the 60-second
                    // connect or read timeout fires.
                    responseOk = client.build().newCall(request).execute();
                    responseCode = responseOk.code();
                    // string() reads the whole body and closes it.
                    response = responseOk.body().string();
                    // For 480 and 421 only the notifier is told, so the caller gets neither
                    // onSuccess nor onError.
                    if (responseCode == 480) {
                        Logger.e("480 invalid session: ", "" + response);
                        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_INVALID_SESSION).eventNotify(EventTypes.EVENT_SESSION_EXPIRED, null);
                    } else if (responseCode == 421) {
                        Logger.e("421 device deactivated: ", "" + response);
                        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_INVALID_SESSION).eventNotify(EventTypes.EVENT_DEVICE_DEACTIVATED, null);
                    } else {
                        //mUpdateSessionIDFromResponse == variable change if response code is other than 200 and 420
                        if (!(responseCode == RESPONSE_SUCCESS_200 || responseCode == RESPONSE_SUCCESS_MOBILE_RESTRICTION)) {
                            mUpdateSessionIDFromResponse = false;
                        }
                        // The header value is checked for "CACHE" to tell a cached answer from a
                        // fresh one.
                        String source = responseOk.header("X-Android-Response-Source");
                        //Solution to check response from cache not update data
                        if (mUpdateSessionIDFromResponse && !TextUtils.isEmpty(source) && source.contains("CACHE")) {
                            mUpdateSessionIDFromResponse = false;
                        }
                        Logger.e("response", response);
                        Logger.e("responseCode", "" + responseCode);
                        Logger.writetofile("responseCode : ", "" + responseCode);
                        Logger.writetofile("Operation Code : ", "" + operationCode);
                        Logger.writetofile("response : ", "" + response);
                        if (!(responseCode == RESPONSE_SUCCESS_200 || responseCode == RESPONSE_SUCCESS_MOBILE_RESTRICTION)) {
                            // For 404, the server's JSON "message" is shown if there is one. For
                            // example, a body of {"message":"x"} shows "x".
                            if (responseCode == RESPONSE_CONTENT_NOT_AVAILABLE_REQUEST_404) {
                                String message = getErrorMessage(response);
                                if (!TextUtils.isEmpty(message)) {
                                    // Both send helpers behave the same and build the error from
                                    // the exception alone; the ErrorType argument does not shape
                                    // the error.
                                    sendErrorMessageToHanlderForCast(ErrorType.NO_CONNECTIVITY, message, null);
                                } else {
                                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_server_error), null);
                                }
                            } else {
                                // Other codes are worded by checking connectivity again now, for
                                // example a 504 from a cache miss while offline.
                                if (!Common.isConnected(context)) {
                                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_no_network), null);
                                } else {
                                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_server_error), null);
                                }
                            }
                        } else {
                            // A parse exception thrown here skips the post and lands in the catch
                            // blocks below, so the callback gets onError, not onSuccess.
                            data = doRetrieveData();
                            handler.post(runSuccess);
                            if (responseOk != null) {
                                try {
                                    responseOk.body().close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (MalformedURLException mue) {
                    mue.printStackTrace();
                    sendErrorMessageToHanlder(ErrorType.INTERNAL_SERVER_APPLICATION_ERROR, context.getString(R.string.error_msg_invalid_url), mue);
                } catch (SocketTimeoutException ste) {
                    ste.printStackTrace();
                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_socket_timeout), ste);
                } catch (UnknownHostException uhe) {
                    uhe.printStackTrace();
                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_no_network), uhe);
                } catch (UnknownServiceException use) {
                    use.printStackTrace();
                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_no_network), use);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    sendErrorMessageToHanlder(ErrorType.INTERNAL_SERVER_APPLICATION_ERROR, context.getString(R.string.error_msg_server_error), ioe);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_no_network), e);
                } catch (Error e) {
                    e.printStackTrace();
                    sendErrorMessageToHanlder(ErrorType.NO_CONNECTIVITY, context.getString(R.string.error_msg_server_error), null);
                }
            }
        });

    }

    /**
     * Returns true when the JSON has no "status" key, or when its status is "1" or "409". A
     * literal "null" body, any other status such as {"status":"0"}, or unparsable text (including
     * an empty string) gives false.
     */
    private boolean isStatusSuccess() {
        boolean status = false;
        try {
            if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("null")) {
                status = false;
            } else {
                JSONObject obj = new JSONObject(response);
                if (obj.has("status")) {
                    String responseStatus = obj.getString("status");
                    if (responseStatus.equals("1") || responseStatus.equals("409")) {
                        status = true;
                    }
                } else {
                    status = true;
                }
            }
        } catch (Exception je) {
            je.printStackTrace();
        }
        return status;
    }

    /**
     * The Message is queued on handler_err's looper, where the description, operation code and
     * HTTP code are copied into webServiceError before onError.
     */
    private void sendErrorMessageToHanlder(ErrorType type, String msg, Exception e) {
        // sending error messages to UI Thread
        Message msgobj = new Message();
        Bundle b = new Bundle();
        b.putString("ErrorMsg", msg);
        msgobj.setData(b);
        webServiceError = WebServiceErrorHelper.getError(e);
        webServiceError.setmOperationCode(operationCode);
        handler_err.sendMessage(msgobj);
    }

    private void sendErrorMessageToHanlderForCast(ErrorType type, String msg, Exception e) {
        // sending error messages to UI Thread
        Message msgobj = new Message();
        Bundle b = new Bundle();
        b.putString("ErrorMsg", msg);
        msgobj.setData(b);
        webServiceError = WebServiceErrorHelper.getError(e);
        webServiceError.setmOperationCode(operationCode);
        handler_err.sendMessage(msgobj);
    }

    /**
     * Returns null when the body is not JSON or has no "message" key, which makes the caller fall
     * back to the generic server error.
     */
    private String getErrorMessage(String response) {
        String message = null;
        try {
            JSONObject obj = new JSONObject(response);
            message = obj.getString("message");
        } catch (Exception e) {

        }
        return message;
    }

    /**
     * Installs the platform HttpResponseCache (20 MiB) in an "http" subfolder of the app cache
     * directory. This cache is separate from the OkHttp cache that execute uses.
     */
    private void enableHttpCaching(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                File httpCacheDir = new File(context.getApplicationContext().getCacheDir(), "http");
                long httpCacheSize = 20 * 1024 * 1024; // 20 MiB
                HttpResponseCache.install(httpCacheDir, httpCacheSize);
            } catch (IOException e) {
                Logger.i("", "OVER ICS: HTTP response cache failed:" + e);
            }
        }
    }

    private void hideContainerView() {
        // Posted through handler_err so the view changes run on the handler's thread. The try
        // block absorbs a null view or a parent that is not a ViewGroup.
        handler_err.post(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
                try {
                    ((ViewGroup) v.getParent()).invalidate();
                    ((ViewGroup) v.getParent()).requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Subclasses may override this to change how the stored response string becomes T.
     */
    protected T doRetrieveData() throws IOException, Exception {
        return (T) onResponseReceived(response);
    }


    /**
     * create a {@link X509TrustManager} used by both client and server
     *
     * @return x509 trust manager
     */
    public static X509TrustManager provideX509TrustManager() {
        // Passing a null KeyStore makes the factory use the system's default trusted certificates.
        // The first manager is returned, or null if the algorithm or store is unavailable.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            return (X509TrustManager) trustManagers[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Log.e("", "not trust manager available", e);
        }
        return null;
    }

    /**
     * instance a {@link SSLSocketFactory} with {@link X509TrustManager}
     *
     * @param trustManager trust manager
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory provideSSLSocketFactory(X509TrustManager trustManager) {
        try {
            // If TLS or init fails, the method falls back to the platform's default socket factory
            // instead of throwing.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.e("", "not tls ssl socket factory available", e);
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    /**
     * The returned builder allows only TLS 1.2 with three AES-128-GCM suites and the system trust
     * manager. Because no cleartext spec is listed, clients built from it refuse plain http URLs.
     * Setup failures are rethrown as RuntimeException.
     */
    public static OkHttpClient.Builder getUnsafeOkHttpClient() {

        try {
            final X509TrustManager trustManager = provideX509TrustManager();

            final ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build();


            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            okHttpClient.connectionSpecs(Collections.singletonList(spec));

            okHttpClient.sslSocketFactory(provideSSLSocketFactory(trustManager), trustManager);

            return okHttpClient;


        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public boolean isNeedToHeaderSet() {
        return isNeedToHeaderSet;
    }

    public void setNeedToHeaderSet(boolean needToHeaderSet) {
        isNeedToHeaderSet = needToHeaderSet;
    }

    public boolean isUserIdPass() {
        return isUserIdPass;
    }

    public void setUserIdPass(boolean userIdPass) {
        isUserIdPass = userIdPass;
    }

    /**
     * Same shape as IWebServiceCallback, but with onFail in place of onError; execute reports only
     * through IWebServiceCallback.
     */
    public interface CommunicationListnerNew<T extends IModel> {
        /**
         * Triggered When API call is fail
         *
         * @param error details of failure
         */
        void onFail(WebServiceError error);

        /**
         * Triggered when API is started
         */
        void onStartLoading();

        /**
         * Triggered when API response success
         */
        void onSuccess(T data, int operationCode);
    }

    /**
     * Passed to the send helpers as a category; the error delivered to the callback is built from
     * the exception, not from this value.
     */
    public enum ErrorType implements Serializable {
        NO_CONNECTIVITY,
        INVALID_REQUEST_PARAMETERS,
        EXPIRED_REQUEST_TOKEN,
        INTERNAL_SERVER_APPLICATION_ERROR,
        OPERATION_CANCELLED,
        CONTENT_NOT_AVAILABLE
    }

    /**
     * This method is used for getting webservice response
     * @return response body, or an empty string on failure
     */
    public static String getResponse(Context context,String param) {
        // The SettingStore instance is obtained and then discarded.
        SettingStore.getInstance(context);
        Request request = null;
        Response responseOk = null;
        int responseCode = 0;
        String response = "";

        try {
            Logger.e("apiLink", param);
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            Request.Builder requestBuilder = new Request.Builder();
            // An interrupt seen before the URL is built, before the call, or after it throws
            // InterruptedException, which the catch turns into an empty result.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            URL url = new URL(param);
            requestBuilder.url(url);
            request = requestBuilder.build();
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            // Uses a fresh client with OkHttp's default timeouts and no cache, and blocks the
            // calling thread.
            responseOk = client.build().newCall(request).execute();
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            responseCode = responseOk.code();
            response = responseOk.body().string();
            Logger.e("response", response);
            Logger.e("responseCode", "" + responseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
