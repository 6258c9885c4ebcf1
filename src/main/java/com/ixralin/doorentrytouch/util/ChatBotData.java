/*
 * Mutable holder for a chat session's id, its user and the device platform details, with plain
 * getters and setters that store and return values as given.
 */
package com.ixralin.doorentrytouch.util;

public class ChatBotData {
    /**
     * Null until setPlatform is called.
     */
    private PlatformData platform;
    private String session_id;
    private String user;

    public PlatformData getPlatform() {
        return platform;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getUser() {
        return user;
    }

    public void setPlatform(PlatformData platform) {
        this.platform = platform;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Non-static inner class, so an instance can only be made through an existing ChatBotData, as
     * in data.new PlatformData(); each field stays null until its setter is called.
     */
    public class PlatformData {
        private String app_version;
        private String manufacturer;
        private String model;
        private String os;
        private String os_version;

        public String getApp_version() {
            return app_version;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getModel() {
            return model;
        }

        public String getOs() {
            return os;
        }

        public String getOs_version() {
            return os_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }
    }
}
