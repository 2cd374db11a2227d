/*
 * Reads the whole response body as a UTF-8 string, then parses it with FastJson into the Type
 * given at construction.
 */
package net.alvirix.wallet.http3.fastjson;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {


    private final Type parseType;

    public ResponseConverter(Type parseType) {
        this.parseType = parseType;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String tempStr = bufferedSource.readUtf8();
        // The source is closed before parsing, so if parseObject throws, the body has already been
        // released.
        bufferedSource.close();
        return JSON.parseObject(tempStr, parseType);
    }
}
