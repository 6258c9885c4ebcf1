package callutil;

import org.linphone.core.CallParams;
import org.linphone.core.Core;

/**
 * Applies the core's media settings to the parameters of a new call or a call update.
 */
public class MediaConfig {
    private static final MediaConfig instance = new MediaConfig();

    public static MediaConfig getInstance() {
        return instance;
    }

    /**
     * The media encryption chosen in the preferences (VctLinphoneService.configureMediaEncryption)
     * is carried by each call.
     */
    public void applyMediaSettings(Core core, CallParams params) {
        params.setMediaEncryption(core.getMediaEncryption());
    }
}
