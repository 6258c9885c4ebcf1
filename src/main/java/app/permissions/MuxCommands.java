/*
 * Holds the frame strings exchanged with the gateway. ACK_PATTERN joins both acks with "|" for
 * sendFrame's substring match.
 */
package app.permissions;

public abstract class MuxCommands {

    public static String CHANNEL_ON_ACK = "*#*1##";
    public static String CHANNEL_OFF_ACK = "*#*0##";
    public static String MODE_OFF_COMMAND = "*99*0##";
    public static String MODE_ON_COMMAND = "*99*1##";
    public static String ACK_PATTERN = CHANNEL_ON_ACK + "|" + CHANNEL_OFF_ACK;
    public static String IP_RANGE_ERROR_REGEX = ".*\\*#[0-9]([0-9])+##";

}
