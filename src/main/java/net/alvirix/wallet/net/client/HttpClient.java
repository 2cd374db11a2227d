/*
 * Sends HTTP requests through one shared OkHttp client. Each asynchronous request becomes a task
 * that is queued, passed to a fixed pool by a background looper thread, capped by a semaphore, and
 * reported to a response handler as a success or a numbered error message. Requests in flight are
 * tracked in a shared static list, so they can be cancelled by matching them against the client's
 * running and queued calls. The class also offers blocking calls, file downloads, and static
 * builders for requests that carry the common headers, with or without a session token.
 */
package net.alvirix.wallet.net.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.manager.CacheManager;
import net.alvirix.wallet.net.oauth.SessionTokenManager;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.HardwareUtil;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PinkJSON;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lazily created singleton whose constructor builds the client and starts the looper thread, so
 * the first getInstance call does that setup.
 */
public class HttpClient {
    private static HttpClient instance;
    private OkHttpClient client;

    /**
     * Holds requests being executed by queued tasks or by downloadSync. Each is added before its
     * call and removed in a finally block, and cancel() reads the list, so writers synchronize on
     * the list itself.
     */
    public static ArrayList<Request> requestList = new ArrayList<Request>();

    /**
     * Checks for null before and after taking the class lock, so a caller that loses the race gets
     * the instance the winner built.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private HttpClient() {
        initClient();
    }

    private void initClient() {
        // An existing client is kept; only a missing one is created.
        if (client == null) {
            client = new OkHttpClient();
        }
        initThreadPool();
    }

    /*队列相关*/
    private ExecutorService executor;
    /**
     * FIFO of tasks from postTask, drained one per handler message by pollTask. It is guarded by
     * this instance's monitor, which the synchronized methods and the looper thread's block both
     * use.
     */
    private LinkedList<Runnable> taskQueue;

    /**
     * Stays null until the looper thread runs, so postTask sends a signal only once it exists.
     */
    private Handler handler;
    private Thread looperThread;

    /**
     * Six permits, taken at the start of every task and given back in its finally block.
     */
    private Semaphore semaphore;

    private void initThreadPool() {
        taskQueue = new LinkedList<>();
        // Six threads, matching the six semaphore permits.
        executor = Executors.newFixedThreadPool(6);
        semaphore = new Semaphore(6);

        looperThread = new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                // Each message drains exactly one task into the pool; a message that finds the
                // queue empty does nothing.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Runnable task = pollTask();
                        if (task != null) {
                            executor.execute(task);
                        }
                    }
                };
                // Tasks posted before the handler existed sent no message, so one message per
                // queued task is sent here to drain them. If postTask also signalled one of them,
                // the extra message just finds the queue empty.
                synchronized (HttpClient.this) {
                    for (int i = 0; i < taskQueue.size(); i++) {
                        handler.sendEmptyMessage(0x110);
                    }
                }
                // Blocks and dispatches messages for the life of the thread.
                Looper.loop();
            }
        };
        looperThread.start();
    }

    /**
     * Appends first, then signals; if the handler is not ready, the startup loop in the looper
     * thread covers this task.
     */
    private synchronized void postTask(Runnable task) {
        taskQueue.add(task);
        if (handler != null) {
            handler.sendEmptyMessage(0x110);
        }
    }

    /**
     * Returns null when the queue is empty or the removal throws.
     */
    private synchronized Runnable pollTask() {
        Runnable task = null;
        if (null != taskQueue && taskQueue.size() != 0) {
            try {
                task = taskQueue.removeFirst();
            } catch (Exception e) {
                task = null;
            }
        }
        return task;
    }

    private Runnable createTask(final HttpRequest request, final BaseResponseHandler handler) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the pool thread until a permit is free, so at most six tasks run
                    // their network work at once.
                    semaphore.acquire();
                    // With no OkHttp request and hint_error set, the handler gets a plain message
                    // and no call is made; the finally block still runs.
                    if (request.getRequest() == null && handler != null && request.isHint_error()) {
                        handler.sendMessage();
                        return;
                    }
                    synchronized (requestList) {
                        requestList.add(request.getRequest());
                    }
                    // Cached data counts only when cache is 0 or 1, the key is non-empty, mode is
                    // not 1, and CacheManager has data for the key. Example: cache 1 with key data
                    // present, mode 0 and a handler returns early; cache 0 in the same state still
                    // goes to the network.
                    if ((request.getCache() == 0 || request.getCache() == 1)
                            && !TextUtils.isEmpty(request.getKey()) && request.getMode() != 1
                            && !TextUtils.isEmpty(CacheManager.getCacheManager().getData(request.getKey()))) {
                        if (handler != null && request.getCache() == 1) {
                            return;
                        }
                    }
                    // Runs the call synchronously on this pool thread.
                    Response response = client.newCall(request.getRequest()).execute();
                    // A 200 or 201 with a handler sends the body string plus the request's mode,
                    // key, extra object, hint flag and success message, marked as not cached.
                    if ((response.code() == HttpURLConnection.HTTP_OK ||
                            response.code() == HttpURLConnection.HTTP_CREATED) && handler != null) {
                        handler.sendSuccessMessage(new HttpResponse.Builder()
                                .mode(request.getMode())
                                .result(response.body().string())
                                .key(request.getKey())
                                .cache(false)
                                .ex_object(request.getEx_object())
                                .hint_error(request.isHint_error())
                                .successMessage(request.getSuccessMessage())
                                .build());
                    } else {
                        // Any other status has its body parsed as an ErrorNode. A 408 maps to code
                        // 4009 and every other status, such as 500, maps to 4008.
                        ErrorNode errorNode = PinkJSON.parseObject(response.body().string(), ErrorNode.class);
                        if (response.code() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                            if (handler != null) {
                                handler.sendMessage(4009, errorNode);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendMessage(4008, errorNode);
                            }
                        }
                    }
                } catch (UnknownHostException exception) {
                    // An unresolved host is reported as code 4008 with a fixed error node.
                    LogUtil.d("HttpClient", "UnknownHostException=" + exception + "responseHandler=" + String.valueOf(handler));
                    if (handler != null) {
                        ErrorNode node = new ErrorNode("u000", "服务器开小差了");
                        handler.sendMessage(4008, node);
                    }
                } catch (Exception e) {//其他异常，解析异常或者是json异常类型
                    // Body reading and parsing failures land here and are reported as code 4007.
                    LogUtil.d("HttpClient", "Exception=" + e + "responseHandler=" + String.valueOf(handler));
                    if (handler != null) {
                        ErrorNode node = new ErrorNode("u000", "操作失败");
                        handler.sendMessage(4007, node);
                    }
                } finally {
                    // Runs on every exit path, including the early returns, so the request leaves
                    // the tracking list and the permit is given back.
                    synchronized (requestList) {
                        requestList.remove(request.getRequest());
                    }
                    LogUtil.d("HttpClient", "mSemaphoreThreadPool.release");
                    semaphore.release();
                }

            }
        };
    }

    /**
     * A null request is ignored; otherwise the call is the handler-less form of the next method.
     */
    public void enqueue(final HttpRequest request) {
        if (request == null) {
            return;
        }
        enqueue(request, null);
    }

    /**
     * 异步请求
     */
    public void enqueue(final HttpRequest request, final BaseResponseHandler handler) {

        // Null requests are dropped; the work starts only when the looper thread hands the task to
        // the pool.
        if (request != null) {
            postTask(createTask(request, handler));
        }
    }

    /**
     * 同步请求
     */
    public Object syncEnqueue(final HttpRequest request, BaseResponseHandler handler) {
        // Runs on the caller's thread and bypasses the queue, semaphore and tracking list. It
        // returns whatever the handler parses from a 200 or 201 body, otherwise null; exceptions
        // are logged and also yield null.
        Object data = null;
        try {
            Response response = client.newCall(request.getRequest()).execute();
            if (response.code() == HttpURLConnection.HTTP_OK ||
                    response.code() == HttpURLConnection.HTTP_CREATED) {
                data = handler.syncHandleData(new HttpResponse.Builder().result(response.body().string()).build());
            }
        } catch (Exception e) {
            LogUtil.d("" + e);
        }
        return data;
    }

    /**
     * 下载文件
     */
    public void download(final HttpRequest request, final BaseResponseHandler handler) {
        if (request != null) {
            // Uses OkHttp's own asynchronous queue rather than the task queue, so the download is
            // not counted by the semaphore and not recorded in requestList.
            client.newCall(request.getRequest()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failure is reported as code 4008.
                    if (handler != null) {
                        handler.sendMessage(4008, new ErrorNode("u000", "服务器开小差了"));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only 200 writes a file; any other status goes to the 4008 branch at the end.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // The extra object's string form is the destination path, and the file
                            // there is overwritten.
                            File file = new File(request.getEx_object().toString());
                            fos = new FileOutputStream(file);
                            // Copies 2048-byte chunks until read returns -1.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            // After flushing, onSuccess is called directly on OkHttp's callback
                            // thread rather than through a message, with the file's absolute path
                            // as the result.
                            fos.flush();
                            //如果下载文件成功，第一个参数为文件的绝对路径
                            handler.onSuccess(new HttpResponse.Builder()
                                    .result(file.getAbsolutePath())
                                    .ex_object(request.getEx_object())
                                    .build());
                        } catch (IOException e) {
                            // On a write or read error, the partial file is deleted before code
                            // 4007 is reported.
                            new File(request.getEx_object().toString()).delete();
                            if (handler != null) {
                                handler.sendMessage(4007, new ErrorNode("u000", "操作失败"));
                            }
                        } finally {
                            // Close failures are ignored so that both streams get a close attempt.
                            if (is != null) try {
                                is.close();
                            } catch (IOException e) {
                            }
                            if (fos != null) try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    } else if (handler != null) {
                        handler.sendMessage(4008, new ErrorNode("u000", "服务器开小差了"));
                    }
                }
            });
        }
    }

    /**
     * 同步下载
     */
    public String downloadSync(HttpRequest request) {

        // Blocks the caller. The request is tracked so cancel() can abort it, and the method
        // returns the absolute path on a 200, or null for a null request, another status or an IO
        // error.
        if (request == null) return null;
        InputStream is = null;
        final byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        synchronized (requestList) {
            requestList.add(request.getRequest());
        }
        try {
            Response response = client.newCall(request.getRequest()).execute();
            if ((response.code() == HttpURLConnection.HTTP_OK)) {
                is = response.body().byteStream();
                File file = new File(request.getEx_object().toString());
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                // The finally block still untracks the request and closes both streams before this
                // path reaches the caller.
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            synchronized (requestList) {
                requestList.remove(request.getRequest());
            }
            if (null != is) try {
                is.close();
            } catch (IOException e) {
            }
            if (null != fos) try {
                fos.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * 取消所有有关信息
     */
    public void cancel() {
        // Cancels every tracked request by matching it against the client's running and queued
        // calls.
        if (requestList == null || requestList.size() == 0) return;
        synchronized (requestList) {
            for (int i = 0; i < requestList.size(); i++) {
                cancelCalls(requestList.get(i));
            }
        }
    }

    private void cancelCalls(Request request) {
        // Matches by reference, so only the exact Request object that was executed is cancelled;
        // the builders below create a new object on each call, so callers must keep the instance
        // they sent.
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request() == request) call.cancel();
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request() == request) call.cancel();
        }
    }

    /**
     * 取消特定的网络访问
     */
    public void cancel(Request request) {
        // Null is ignored.
        if (request == null) return;
        cancelCalls(request);
    }


    /**
     * POST with the common headers only.
     */
    public static Request getRequest(String url, RequestBody requestBody) {
        return new Request.Builder().url(url)
                .post(requestBody)
                .headers(getHeadrs())
                .build();
    }

    /**
     * A null or empty URL yields a null request, which the first check in createTask's task
     * handles.
     */
    public static Request getRequest(String url) {
        return TextUtils.isEmpty(url) ? null :
                new Request.Builder().url(url)
                        .headers(getHeadrs())
                        .build();
    }

    /**
     * Same as the POST builder but with the session token header added.
     */
    public static Request getTokenRequest(String url, RequestBody requestBody) {
        return new Request.Builder().url(url)
                .post(requestBody)
                .headers(HttpClient.getTokenHeadrs())
                .build();
    }

    public static Request getTokenRequest(String url) {
        return new Request.Builder().url(url)
                .headers(HttpClient.getTokenHeadrs())
                .build();
    }

    /**
     * PUT with the token headers.
     */
    public static Request putTokenRequest(String url, RequestBody requestBody) {
        return new Request.Builder().url(url)
                .headers(HttpClient.getTokenHeadrs())
                .put(requestBody)
                .build();
    }

    /**
     * Bodiless DELETE with the token headers.
     */
    public static Request DeleteTokenRequest(String url) {
        return new Request.Builder().url(url)
                .headers(HttpClient.getTokenHeadrs())
                .delete()
                .build();
    }

    /**
     * DELETE carrying a body, with the token headers.
     */
    public static Request DeleteTokenRequest(String url, RequestBody body) {
        return new Request.Builder().url(url)
                .headers(HttpClient.getTokenHeadrs())
                .delete(body)
                .build();
    }

    /**
     * Common headers plus the session token, read from the active session at the moment the
     * request is built.
     */
    public static Headers getTokenHeadrs() {
        Headers.Builder builder = buildCommonHeaders();
        builder.add("sessiontoken", SessionTokenManager.getSessionTokenManager().getActiveSession());
        return builder.build();
    }

    public static Headers getHeadrs() {
        return buildCommonHeaders().build();
    }

    /**
     * A fresh builder on every call, so the token header added by getTokenHeadrs never reaches
     * requests built with getHeadrs.
     */
    private static Headers.Builder buildCommonHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.add("X-Pink-Appinfo", ApiUtil.getAppInfo());
        builder.add("User-Agent", ApiUtil.getUserAgent());
        builder.add("x-app-id", "4");
        builder.add("client-source", "Android");
        builder.add("client-version", AppUtils.getVersionHttpCode(FApplication.appContext));
        builder.add("client-device-id", HardwareUtil.getSoleClientUUID(FApplication.appContext));
        return builder;
    }
}
