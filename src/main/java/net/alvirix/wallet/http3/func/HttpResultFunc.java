/*
 * Maps an ErrorNode to the result type. It throws when the node is null or its code is non-empty,
 * with the node's JSON as the message; otherwise it logs and returns the node.
 */
package net.alvirix.wallet.http3.func;

import android.text.TextUtils;

import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PinkJSON;

import rx.functions.Func1;

public class HttpResultFunc<T> implements Func1<ErrorNode, T> {



    @Override
    public T call(ErrorNode errorNode) {
        if (errorNode == null){
            throw new RuntimeException("");
        }


        if (!TextUtils.isEmpty(errorNode.getCode())) {
            throw new RuntimeException(""+ PinkJSON.toJSON(errorNode));
        }

        LogUtil.d("HttpResultFunc",""+PinkJSON.toJSON(errorNode));
        // Because of erasure this cast does nothing at run time, so any ClassCastException shows
        // up where the caller uses the value as T.
        return  (T)errorNode;
    }
}
