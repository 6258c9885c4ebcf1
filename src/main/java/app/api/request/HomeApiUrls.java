/*
 * Builds home-API endpoint URLs by appending one fixed path segment to one of two base URIs, which
 * are parsed once in the constructor. Most endpoints use baseUri. The get and set scenario
 * endpoints, setstate, homestatus, and the get and set config endpoints use alternateUri. Start
 * pairing prefers alternateUri and falls back to baseUri when alternateUri is null. Each getter
 * builds a new string from the stored Uri, so calls share no mutable state.
 */
package app.api.request;

import app.api.model.ApiUrls;

import android.net.Uri;

public class HomeApiUrls implements ApiUrls {
    private Uri alternateUri;
    private Uri baseUri;

    /**
     * Both strings are parsed right away and stored. Any path already in a base URL is kept, and
     * each getter appends its segment after it.
     */
    public HomeApiUrls(String baseUrl, String alternateUrl) {
        this.baseUri = Uri.parse(baseUrl);
        this.alternateUri = Uri.parse(alternateUrl);
    }

    @Override
    public String getSetThermModeUrl() {
        // appendPath adds one encoded segment; for example, a base whose path is /api gives a URL
        // whose path is /api/setthermmode.
        return this.baseUri.buildUpon().appendPath("setthermmode").build().toString();
    }

    @Override
    public String getStartPairingUrl() {
        // This is the only getter with a null check and a fallback; the other alternateUri getters
        // call buildUpon on the field directly.
        Uri uri = this.alternateUri;
        if (uri != null) {
            return uri.buildUpon().appendPath("StartPairing").build().toString();
        }
        // Reached only when alternateUri is null, giving the same StartPairing segment on the
        // primary base.
        return this.baseUri.buildUpon().appendPath("StartPairing").build().toString();
    }

    @Override
    public String getAssignDeviceToRoomUrl() {
        return this.baseUri.buildUpon().appendPath("assigndevicetoroom").build().toString();
    }

    @Override
    public String getAssignDeviceToHomeUrl() {
        return this.baseUri.buildUpon().appendPath("assigndevicetohome").build().toString();
    }

    @Override
    public String getAddRoomToHomeUrl() {
        return this.baseUri.buildUpon().appendPath("addroomtohome").build().toString();
    }

    @Override
    public String getSetHomeDataUrl() {
        return this.baseUri.buildUpon().appendPath("sethomedata").build().toString();
    }

    @Override
    public String getUpdateDeviceUrl() {
        return this.baseUri.buildUpon().appendPath("updatedevice").build().toString();
    }

    @Override
    public String getRemoveDeviceFromHomeUrl() {
        return this.baseUri.buildUpon().appendPath("removedevicefromhome").build().toString();
    }

    @Override
    public String getRemoveDeviceFromRoomUrl() {
        return this.baseUri.buildUpon().appendPath("removedevicefromroom").build().toString();
    }

    @Override
    public String getScenariosUrl() {
        // Uses the alternate base, like setscenarios, setstate, homestatus, getconfigs and
        // setconfigs.
        return this.alternateUri.buildUpon().appendPath("getscenarios").build().toString();
    }

    @Override
    public String getSetStateUrl() {
        return this.alternateUri.buildUpon().appendPath("setstate").build().toString();
    }

    @Override
    public String getHomeStatusUrl() {
        return this.alternateUri.buildUpon().appendPath("homestatus").build().toString();
    }

    @Override
    public String getHomesDataUrl() {
        // Primary base; the segment is homesdata, while the alternate base serves homestatus.
        return this.baseUri.buildUpon().appendPath("homesdata").build().toString();
    }

    @Override
    public String getUpdateRoomUrl() {
        return this.baseUri.buildUpon().appendPath("updateroom").build().toString();
    }

    @Override
    public String getUserUrl() {
        return this.baseUri.buildUpon().appendPath("getuser").build().toString();
    }

    @Override
    public String getSetConfigsUrl() {
        return this.alternateUri.buildUpon().appendPath("setconfigs").build().toString();
    }

    @Override
    public String getAssociateDeviceUrl() {
        return this.baseUri.buildUpon().appendPath("associatedevice").build().toString();
    }

    @Override
    public String getRemoveRoomFromHomeUrl() {
        return this.baseUri.buildUpon().appendPath("removeroomfromhome").build().toString();
    }

    @Override
    public String getRemoveUserAccessUrl() {
        // The path segment is removeuseraccesstohome, which is longer than the getter name
        // suggests; callers get exactly this segment.
        return this.baseUri.buildUpon().appendPath("removeuseraccesstohome").build().toString();
    }

    @Override
    public String getUpdateModuleUrl() {
        return this.baseUri.buildUpon().appendPath("updatemodule").build().toString();
    }

    @Override
    public String getUpdateHomeUrl() {
        return this.baseUri.buildUpon().appendPath("updatehome").build().toString();
    }

    @Override
    public String getSetScenariosUrl() {
        return this.alternateUri.buildUpon().appendPath("setscenarios").build().toString();
    }

    @Override
    public String getConfigsUrl() {
        return this.alternateUri.buildUpon().appendPath("getconfigs").build().toString();
    }

    @Override
    public String getUpdateHomePlaceUrl() {
        return this.baseUri.buildUpon().appendPath("updatehomeplace").build().toString();
    }
}
