/*
 * Builds one shared Retrofit client and exposes one method per endpoint that turns a service call
 * into an Observable and subscribes the caller's ProgressSubscriber to it. Requests pass through
 * HttpInterceptor, and response bodies are parsed by the FastJson converter. execute runs the work
 * on the IO scheduler and delivers results on the Android main thread.
 */
package net.alvirix.wallet.http3;

import android.support.annotation.NonNull;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import net.alvirix.wallet.http3.body.ApiBody;
import net.alvirix.wallet.http3.fastjson.FastJsonConvertFactory;
import net.alvirix.wallet.http3.subscribers.ProgressSubscriber;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.util.FileUtil;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpMethods {

    /**
     * The holder class is initialized only on the first call, so the client is built lazily, and
     * JVM class initialization builds it once even when several threads call at the same time.
     */
    public static HttpMethods getInstance() {
        return HttpMethodsHolder.INSTANCE;
    }

    static class HttpMethodsHolder {
        private final static HttpMethods INSTANCE = new HttpMethods();
    }

    /**
     * 设置超时时间
     **/
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private Retrofit retrofit;
    private HttpService httpService;
    /**
     * Retrofit初始化设置配置信息，比如时间，网络拦截器等
     */
    private HttpMethods() {

        //手动创建一个OkHttpClient并设置超时时间和添加拦截器
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor())
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Relative paths in HttpService resolve against this base URL, and Retrofit requires it to
        // end with a slash.
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(new FastJsonConvertFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ApiUtil.SNS_API_URL_V3)
                .build();

        // Retrofit builds the HttpService implementation once here, and every endpoint method
        // below reuses it.
        httpService = retrofit.create(HttpService.class);
    }

    public void getLaunch(ProgressSubscriber subscriber) {
        execute(httpService.getLaunch(), subscriber);
    }

    public void bindPushChannelId(String channelId, ProgressSubscriber subscriber) {
        RequestBody body = ApiBody.bindPushChannelId(channelId);
        execute(httpService.bindPushChannelId(body), subscriber);
    }

    public void signCheckIn(ProgressSubscriber subscriber) {
        execute(httpService.signCheckIn(ApiBody.signCheckIn()), subscriber);
    }

    /**
     * The file is written in doOnNext on the IO thread, before the hand-off to the main thread, so
     * the subscriber's onNext gets the InputStream only after writeFile has returned.
     */
    public void download(@NonNull String url, final String path, ProgressSubscriber subscriber) {
        Observable observable = httpService.download(url)
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                }).doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        FileUtil.writeFile(inputStream, path);
                    }
                });
        execute(observable, subscriber);
    }

    /**
     * subscribeOn puts the network call on Schedulers.io, and observeOn moves onNext, onCompleted
     * and onError to the main thread so subscribers can touch UI. Subscribing here starts the
     * request at once.
     */
    private  <T> void execute(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
