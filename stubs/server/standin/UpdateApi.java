/*
 * The launcher shell's update server (stand-in): `GET update?package=..&version=..` answers {"update":false}, or,
 * once a resource zip is offered, {"update":true,"url":...,"md5":...,"name":...}, the zip being served here at
 * update/<name>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateApi implements StandInServer.Api {

    private String name;
    private byte[] zip;
    private String md5;

    /** Offers a zip under its own MD5. */
    public void offer(String name, byte[] zip) {
        try {
            offer(name, zip, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Offers a zip under the given MD5 (a wrong one makes the shell refuse the download). */
    public synchronized void offer(String name, byte[] zip, String md5) {
        this.name = name;
        this.zip = zip;
        this.md5 = md5;
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (zip != null && path.equals("update/" + name)) {
            StandInServer.send(exchange, 200, "application/zip", zip);
        } else if (!path.equals("update")) {
            StandInServer.send(exchange, 404, "{\"code\":\"404\",\"msg\":\"no such path\"}");
        } else if (zip == null) {
            StandInServer.send(exchange, 200, "{\"update\":false}");
        } else {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/update/" + name;
            StandInServer.send(exchange, 200, "{\"update\":true,\"url\":\"" + url + "\",\"md5\":\"" + md5
                    + "\",\"name\":\"" + name + "\"}");
        }
    }
}
