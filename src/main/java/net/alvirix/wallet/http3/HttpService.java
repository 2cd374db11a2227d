/*
 * Declares each endpoint as a Retrofit method that returns an RxJava Observable; HttpMethods
 * creates the implementation.
 */
package net.alvirix.wallet.http3;

import net.alvirix.wallet.http3.node.SignCheckInNode;
import net.alvirix.wallet.node.LaunchNode;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {

    @GET("launch/launchs")
    Observable<LaunchNode> getLaunch();

    @POST("service/push_register")
    Observable<String> bindPushChannelId(@Body RequestBody requestBody);

    @POST("service/checkin")
    Observable<SignCheckInNode> signCheckIn(@Body RequestBody requestBody);

    @GET
    Observable<ResponseBody> download(@Url String url);

}
