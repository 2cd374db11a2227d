/*
 * The Pink account service, a third-party sign-in (OAuth) provider the app can log in through, is not to be had:
 * the stand-in refuses every call with the error the app reads from it (code and message).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class PinkApi implements StandInServer.Api {

    @Override
    public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        StandInServer.send(exchange, 403, "{\"code\":\"p001\",\"message\":\"粉粉账号登录暂不可用\"}");
    }
}
