/*
 * Static helpers for the camera layer. They turn a numeric file-kind selector into a display name
 * and a format code, and they turn an ImageLinkService failure (a status number plus reason text)
 * into an SDK error code. They also fill the shared netInfo array with this device's IPv4 address
 * and an initiator id. initNetInfo must run before netInfo is read, because the array is null
 * until then and each call replaces it.
 */
package com.fenrovex.eos;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public abstract class CameraUtils {
  /**
   * Index 0 holds the local IPv4 address as text and index 1 the initiator id, which can be null;
   * only initNetInfo writes it.
   */
  public static String[] netInfo;

  /**
   * Values with no case give the empty string; 2 and 64 both give "MOV", and 5 names the combined
   * CR2+JPG selection.
   */
  public static String getFormatName(int i){
    String formatName = "";
    switch (i) {
      case 1:
        return "JPG";
      case 2:
        return "MOV";
      case 4:
        return "CR2";
      case 5:
        return "CR2+JPG";
      case 8:
        return "CRW";
      case 16:
        return "AVI";
      case 64:
        return "MOV";
      case 128:
        return "MP4";
      case 255:
        return "ALL";
    }
    return formatName;
  }

  /**
   * Takes the same selectors as getFormatName: 5 returns the same code as 1, 255 returns 1, and
   * any other input returns 0.
   */
  public static int getFormatCode(int i){
    int formatCode = 0;
    switch (i) {
      case 1:
        return 14337;
      case 2:
        return 45317;
      case 4:
        return 45315;
      case 5:
        return 14337;
      case 8:
        return 45313;
      case 16:
        return 12298;
      case 64:
        return 45316;
      case 128:
        return 47490;
      case 255:
        return 1;
    }
    return formatCode;
  }

  public static int getErrorCode(ImageLinkService.ActionFailReason actionFailReason) {
    int sdkErrorCode;

    // Each branch needs both the exact status number and the exact reason text, so a known status
    // with different wording falls through to the default code.
    if (actionFailReason.getActionStatus() == 801L && actionFailReason.getReason().equals("Write File Error")) {
      sdkErrorCode = 268437505;
    } else if (actionFailReason.getActionStatus() == 802L && actionFailReason.getReason().equals("No Storage")) {
      sdkErrorCode = 268437506;
    } else if (actionFailReason.getActionStatus() == 803L && actionFailReason.getReason().equals("Not Enough Storage")) {
      sdkErrorCode = 268437507;
    } else if (actionFailReason.getActionStatus() == 804L && actionFailReason.getReason().equals("Write Protected")) {
      sdkErrorCode = 268437508;
    } else if (actionFailReason.getActionStatus() == 805L && actionFailReason.getReason().equals("File Create Error")) {
      sdkErrorCode = 268437509;
    } else if (actionFailReason.getActionStatus() == 806L && actionFailReason.getReason().equals("Not Supported Usecase")) {
      sdkErrorCode = 268437510;
    } else if (actionFailReason.getActionStatus() == 807L && actionFailReason.getReason().equals("Not Supported Object Format")) {
      sdkErrorCode = 268437511;
    } else if (actionFailReason.getActionStatus() == 808L && actionFailReason.getReason().equals("Invalid ObjID")) {
      sdkErrorCode = 268437512;
    } else if (actionFailReason.getActionStatus() == 809L && actionFailReason.getReason().equals("Resize Failed")) {
      sdkErrorCode = 268437513;
    } else if (actionFailReason.getActionStatus() == 810L && actionFailReason.getReason().equals("Temporary Unable to Start")) {
      sdkErrorCode = 268437520;
    } else if (actionFailReason.getActionStatus() == 811L && actionFailReason.getReason().equals("Battery Low")) {
      sdkErrorCode = 268437521;
    } else if (actionFailReason.getActionStatus() == 812L && actionFailReason.getReason().equals("USB Battery Charging")) {
      sdkErrorCode = 268437522;
    } else {
      // Default result for any status and reason pair not listed above.
      sdkErrorCode = 268435711;
    }

    return sdkErrorCode;
  }

  // Fills netInfo with the device's IPv4 address and the stored initiator id.
  public static void initNetInfo(Context context) {
    // A new array is made on every call, so a reference taken from netInfo earlier keeps the old
    // values.
    netInfo = new String[2];
    WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    int ipAddress = wifiInfo.getIpAddress();
    netInfo[0] = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String uuid = preferences.getString("UUIDkey", null);
    // Prefers UUIDkey from the default preferences and falls back to initiatorGUID in
    // AESDKSettings; if both are missing, index 1 is null.
    netInfo[1] = uuid == null
        ? context.getSharedPreferences("AESDKSettings", Context.MODE_PRIVATE).getString("initiatorGUID", null)
        : uuid;
    // The Wi-Fi address is kept only when an SSID is reported and the address is nonzero;
    // otherwise the network interfaces are scanned.
    if (wifiInfo.getSSID() != null && ipAddress != 0) {
      wifiInfo.getSSID();
      return;
    }
    // No Wi-Fi address reported: look the address up on the network interfaces.
    String[] addressArr = netInfo;
    Enumeration<NetworkInterface> interfaces;
    try {
      interfaces = NetworkInterface.getNetworkInterfaces();
    } catch (SocketException socketException) {
      socketException.printStackTrace();
      interfaces = null;
    }
    // Stays the result when the interfaces cannot be listed at all.
    String address = "127.0.0.1";
    if (interfaces != null) {
      // Prefer an address on a wireless ("wl...") interface.
      while (interfaces.hasMoreElements()) {
        NetworkInterface networkInterface = interfaces.nextElement();
        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
        while (inetAddresses.hasMoreElements()) {
          String hostAddress = inetAddresses.nextElement().getHostAddress();
          // Skips loopback and the any-address, requires the whole string to match the four-group
          // pattern, and requires the interface name to begin with "wl".
          if (!"127.0.0.1".equals(hostAddress) && !"0.0.0.0".equals(hostAddress)
              && hostAddress.matches("\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}")
              && networkInterface.getName().indexOf("wl") == 0) {
            addressArr[0] = hostAddress;
            return;
          }
        }
      }
      // The first enumeration has been used up, so the interfaces are listed again for the second
      // pass.
      Enumeration<NetworkInterface> allInterfaces = null;
      try {
        allInterfaces = NetworkInterface.getNetworkInterfaces();
      } catch (SocketException socketException) {
        socketException.printStackTrace();
      }
      if (allInterfaces != null) {
        // Otherwise take the first usable address on any interface.
        while (allInterfaces.hasMoreElements()) {
          Enumeration<InetAddress> inetAddresses = allInterfaces.nextElement().getInetAddresses();
          while (inetAddresses.hasMoreElements()) {
            address = inetAddresses.nextElement().getHostAddress();
            if (!"127.0.0.1".equals(address) && !"0.0.0.0".equals(address)
                && address.matches("\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}")) {
              addressArr[0] = address;
              return;
            }
          }
        }
        address = "";
      }
    }
    addressArr[0] = address;
  }
}
