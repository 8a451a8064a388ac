/*
 * Runs HTTP GET and POST requests on the shared ThreadManager pool and reports each outcome
 * through an HttpConnectCallBack. get and post each wrap one request in a Runnable, submit it at
 * once and return it so the caller can later pass it to cancel. A request counts as successful
 * only on status 200; any other status or thrown exception reaches onFailure. The connection is
 * disconnected right after the callback returns, so onResponse must read everything it needs from
 * the connection before returning.
 */
package braletro.manager;

import braletro.event.HttpConnectCallBack;
import braletro.logTool.FBDebug;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpURLManager {

    private static HttpURLManager instance;

    /**
     * Double-checked lazy creation of the single instance; the class keeps no other fields, so all
     * requests share only the ThreadManager pool.
     */
    public static HttpURLManager getInstance() {
        if (instance == null) {
            synchronized (HttpURLManager.class) {
                if (instance == null) {
                    instance = new HttpURLManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the submitted task at once; the callback later runs on a pool thread, not on the
     * caller's thread.
     */
    public Runnable get(final String urlStr, final HttpConnectCallBack connectCallBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    // Allows 10 s to connect and 10 s per read; a timeout throws and is reported
                    // through the catch below.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.connect();
                    // Any status other than 200, such as 204 or 404, goes to onFailure as a
                    // ConnectException that carries neither a message nor the status code.
                    int resCode = connection.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        connectCallBack.onResponse(connection);
                    } else {
                        connectCallBack.onFailure(new ConnectException());
                    }
                } catch (Exception e) {
                    connectCallBack.onFailure(e);

                    FBDebug.logE("HttpUrlManager  url: " + urlStr, e);
                } finally {
                    // Runs only after onResponse or onFailure has returned, so the callback still
                    // sees an open connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };

        ThreadManager.getInstance().start(runnable);
        return runnable;
    }

    /**
     * A null or empty body returns null without submitting anything or calling the callback;
     * cancel accepts that null.
     */
    public Runnable post(final String urlStr, final byte[] bts, final HttpConnectCallBack connectCallBack) {
        if (bts == null || bts.length == 0) {
            return null;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // Twice the GET timeouts: 20 s to connect and 20 s per read.
                    connection.setConnectTimeout(20 * 1000);
                    connection.setReadTimeout(20 * 1000);
                    connection.setUseCaches(false);

                    // The body is written in one piece and the stream closed before the response
                    // code is read, because reading the code completes the request.
                    OutputStream output = connection.getOutputStream();
                    output.write(bts);
                    output.flush();
                    output.close();

                    int resCode = connection.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        connectCallBack.onResponse(connection);
                    } else {
                        connectCallBack.onFailure(new ConnectException());
                    }
                } catch (MalformedURLException ex) {
                    connectCallBack.onFailure(ex);

                    FBDebug.logE("FBCrashHandler  MalformedURLException doUploadPost  url:" + urlStr, ex);
                } catch (IOException e) {
                    connectCallBack.onFailure(e);

                    FBDebug.logE("FBCrashHandler  IOException doUploadPost   url:" + urlStr, e);
                } catch (Exception e) {
                    connectCallBack.onFailure(e);

                    FBDebug.logE("FBCrashHandler  Exception doUploadPost   url:" + urlStr, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };

        ThreadManager.getInstance().start(runnable);
        return runnable;
    }

    /**
     * Removes the task only while it still waits in the pool's queue; a request already running
     * goes on to completion and still calls its callback.
     */
    public void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadManager.getInstance().interrupt(runnable);
    }
}
