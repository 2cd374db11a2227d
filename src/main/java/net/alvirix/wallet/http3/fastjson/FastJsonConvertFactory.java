/*
 * Plugs into Retrofit as a converter factory: every response body, whatever its declared type or
 * annotations, is handed to a ResponseConverter built for that type.
 */
package net.alvirix.wallet.http3.fastjson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 fastjson 把响应体直接解析成接口声明的类型
 */
public class FastJsonConvertFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseConverter<>(type);
    }
}
