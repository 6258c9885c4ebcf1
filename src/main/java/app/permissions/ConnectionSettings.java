/*
 * Mutable holder for one connection's settings (URL, token, password and the SSL and production
 * flags), read and written through plain getters and setters that do no validation.
 */
package app.permissions;

public class ConnectionSettings {

    /**
     * Every field starts as null or false, so a getter returns that default until its setter runs,
     * and callers must cope with null strings.
     */
    private String url = null;
    private String token = null;
    private boolean ssl = false;
    private String password = null;
    private boolean production = false;
    private String description = null;



    public String getUrl(){
        return url;
    }
    public String getToken(){
        return token;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSsl() {
        return ssl;
    }

    public boolean isProduction() {
        return production;
    }


    // -----------------------------------------------------------------------------------------------------------------
    // |                              Setters
    // -----------------------------------------------------------------------------------------------------------------

    public void setUrl( String url) {
        this.url = url;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
