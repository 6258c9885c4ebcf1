package com.ixralin.doorentrytouch;

/**
 * Raw resource ids: certificates, linphone configuration files and the ring tone.
 */
public abstract class RawResourceIds {
    public static int linphoneConfig = R.raw.linphonerc;
    public static int linphoneFactoryConfig = R.raw.linphonerc_factory;
    public static int logServerCertificate = R.raw.log_server_cert;
    public static int lpconfigSchema = R.raw.lpconfig;
    public static int ring = R.raw.ring;
    public static int rootCa = R.raw.rootca;
}
