/*
 * Thin wrappers over the fastjson JSON class.
 */
package net.alvirix.wallet.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class PinkJSON {
    /**
     * Malformed JSON is logged and yields null, whereas parseArray lets its exceptions reach the
     * caller.
     */
    public static <T> T parseObject(String json,Class<T> clazz){
        T object = null;
        try {
            object = JSON.parseObject(json,clazz);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return object;
    }

    public static Object toJSON(Object object){
        return JSON.toJSON(object);
    }

    public static <T> List<T> parseArray(String text,Class<T> clazz){
        return JSON.parseArray(text,clazz);
    }
}
