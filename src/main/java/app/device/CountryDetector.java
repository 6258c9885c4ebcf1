package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public abstract class CountryDetector {

  public enum Region {
    eUSA,
    eEU,
    eJapan
  }

  /**
   * SIM country wins over the device locale, since the SIM reflects the network region rather than
   * the user's language setting.
   */
  public static Region detect(Context pContext) {
    TelephonyManager telephonyManager =
        ((TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE));

    String countryCode = telephonyManager.getSimCountryIso();
    // no SIM gives an empty code, so fall back to the locale then
    if (countryCode != null && !countryCode.isEmpty()) {
      return fromCountryCode(countryCode);
    } else {
      // getCountry gives an empty string for a locale without a country, and fromCountryCode maps
      // that to eEU.
      countryCode = Locale.getDefault().getCountry();
      if (countryCode != null) {
        return fromCountryCode(countryCode);
      }

      // fallbacks
      return Region.eEU;
    }
  }

  /**
   * An empty code falls through both checks and yields eEU.
   */
  private static Region fromCountryCode(String countryCode) {
    countryCode = countryCode.toLowerCase();
    // substring match; anything other than Japan or the USA counts as EU
    if (countryCode.contains("jp")) {
      return Region.eJapan;
    }
    if (countryCode.contains("us")) {
      return Region.eUSA;
    }
    return Region.eEU;
  }
}
