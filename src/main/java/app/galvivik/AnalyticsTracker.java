/*
 * Sends Firebase Analytics events only while mEnabled is set, which starts false. statusName turns
 * a status value into a fixed label through LayoutModes.ordinalOf.
 */
package app.galvivik;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.LayoutModes;

public final class AnalyticsTracker
{
  public static final AnalyticsTracker INSTANCE;

  public FirebaseAnalytics mFirebaseAnalytics;
  public String mCurrentScreenName = "";
  public boolean mEnabled = false;
  /** The connected camera's product id as last sent (hex, e.g. "0x32"). */
  public String productId;

  /**
   * Only ordinals 5, 7, 9, 10 and 13 have labels; every other ordinal gives "".
   */
  public static String statusName(int val) {
    switch (LayoutModes.ordinalOf(val)) {
    case 5: return "COMPLETE";
    case 7: return "SEND_ERROR";
    case 9: return "CANCELED";
    case 10: return "SKIPPED";
    case 13: return "SEND_PRE_ERROR";
    default:
      return "";
    }
  }

  public final void logEvent(String eventName)
  {
    if (!mEnabled) {
      return;
    }
    mFirebaseAnalytics.logEvent(eventName, null);
  }

  /**
   * The MAC address is sent as a long under the key "num" of the ctp_macaddr_qr_read event.
   */
  public final void logQrRead(long macAddr)
  {
    if (!mEnabled) {
      return;
    }
    Bundle params = new Bundle();
    params.putLong("num", macAddr);
    mFirebaseAnalytics.logEvent("ctp_macaddr_qr_read", params);
  }

  static {
    INSTANCE = new AnalyticsTracker();
  }
}
