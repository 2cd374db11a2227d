/*
 * Exposes a single permission name string through a nested permission holder class.
 */
package net.alvirix.wallet;

public final class Manifest {
    public final static class permission {
        public final static String wallet = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.net.ffzb.wallet";
    }

}
