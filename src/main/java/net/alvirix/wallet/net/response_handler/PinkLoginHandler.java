/*
 * Uses the base handler's message flow but reads error bodies as PinkErrorNode. A body counts as
 * an error only when it has both a code and a message. There is no "200" case, so any code paired
 * with a non-empty message fails. Failures other than "u001" are converted by toErrorCode into the
 * ErrorNode the base failure path expects.
 */
package net.alvirix.wallet.net.response_handler;

import android.content.Context;
import android.text.TextUtils;

import net.alvirix.wallet.net.PinkErrorNode;
import net.alvirix.wallet.util.PinkJSON;

public class PinkLoginHandler<T> extends BaseResponseHandler {

    public PinkLoginHandler(Context context, Class responseClass) {
        super(context, responseClass);
    }

    @Override
    public boolean handErrorNode(String result, boolean isSync) {
        boolean success = false;
        PinkErrorNode errorNode = PinkJSON.parseObject(result, PinkErrorNode.class);
        if (errorNode == null) {
            success = true;
        } else if (TextUtils.isEmpty(errorNode.getCode())) {
            success = true;
        } else if (TextUtils.isEmpty(errorNode.getMessage())) {
            success = true;
        } else {
            switch (errorNode.getCode()) {
                // session no longer valid: ask the user to log in again
                case "u001":
                    sendMessage(obtainMessage(1029, null));
                    break;
                default:
                    sendMessage(4011, errorNode.toErrorCode());
                    break;
            }
        }
        return success;
    }
}
