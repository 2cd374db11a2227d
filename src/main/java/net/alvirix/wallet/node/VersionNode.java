/*
 * Plain holder of text fields about a release: source, platform, last version, download link,
 * release time and a server time, each read and written through a getter and setter with no
 * checks. Every value, including the times, is kept as a String and is not parsed here.
 */
package net.alvirix.wallet.node;

public class VersionNode {

    private String source;
    private String platform;
    private String last_version;
    private String download_link;
    private String release_time;
    private String serverTime;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLast_version() {
        return last_version;
    }

    public void setLast_version(String last_version) {
        this.last_version = last_version;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getServerTime() {
        return this.serverTime;
    }

    /**
     * Stores the given string unchanged; no date format is checked.
     */
    public void setServerTime(String strDate) {
        this.serverTime = strDate;
    }

}
