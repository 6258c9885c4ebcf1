package model.device;

/**
 * Device action, handled by the matching app.device handler.
 */
public class DeviceSourceKey extends Descriptor {
}
