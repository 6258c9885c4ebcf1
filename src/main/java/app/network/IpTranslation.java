package app.network;

import java.io.Serializable;

/**
 * An IP paired with an upper-cased translation; time stays -1 until setTime is called.
 */
public class IpTranslation implements Serializable {

    private String ip, translation;
    private long time = -1;

    public long getTime() {
        return time;
    }

    public String getIp() {
        return ip;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isComplete() {
        // The constructors and setters never leave either field null.
        return ip.length() > 0 && translation.length() > 0;
    }

    public void clear() {
        ip = "";
        translation = "";
    }

    public IpTranslation() {
        ip = "";
        translation = "";
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIp(String ip) {
        // A null ip is stored as the text "null".
        this.ip = "" + ip;
    }

    public void setTranslation(String translation) {
        if (translation != null) {
            this.translation = "" + translation.toUpperCase();
        } else {
            this.translation = "";
        }
    }

    @Override
    public String toString() {
        return translation + "/" + ip + "(" + time + ")";
    }

    public IpTranslation(IpTranslation translation) {
        this.setIp(translation.getIp());
        this.setTranslation(translation.getTranslation());
        this.setTime(translation.getTime());
    }

    public IpTranslation(String ip, String translation) {
        this.setIp(ip);
        this.setTranslation(translation);
    }

}
