/*
 * Camera task that writes one property value through SDK.EdsSetPropertyData. execute maps the
 * property type, via LayoutModes.ordinalOf, to an SDK data type and turns the value into a list or
 * plain value where needed. It then sends the value to the session or to the flash settings
 * reference, depending on one bit of the property id. Errors are stored in result instead of being
 * thrown.
 */
package com.fenrovex.eos;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.util.LayoutModes;

public class SetPropertyCommand extends CameraTaskBase {
  public final int propertyId;
  public final int propertyType;
  public final Object      value;
  public int        option;

  public SetPropertyCommand(EOSCamera camera, int propertyId, int propertyType, Object value) {
    super(camera, EnumSet.of(CommandType.CameraCommand, CommandType.SetPropertyCommand));
    this.propertyId = propertyId;
    this.propertyType = propertyType;
    this.value = value;
    this.option = 0;
  }

  @Override
  public void execute() {
    try {
      Object obj = this.value;
      // Starts at 36, which cases 12 and 13 keep; the default case sets 0 so that no write
      // happens.
      int sdkDataType = 36;
      ArrayList obj2;
      int inner = LayoutModes.ordinalOf(this.propertyType);
      switch (inner) {
        case 2:
          sdkDataType = 9;
          break;
        case 3:
          sdkDataType = 2;
          break;
        case 6:
          sdkDataType = 23;
          break;
        case 7:
          sdkDataType = 21;
          break;
        case 8:
          // For a custom function, the value list becomes the payload and functionId becomes the
          // option argument; a null or empty list fails with CameraResult(1, 268435971).
          List customFuncInfoList = ((EOSData.EOSCustomFunction) obj).values;
          SdkException.requireNonNullWith(customFuncInfoList, new CameraResult(1, 268435971));
          SdkException.throwIf(customFuncInfoList.size() == 0, new CameraResult(1, 268435971));
          this.option = ((EOSData.EOSCustomFunction) obj).functionId;
          obj = customFuncInfoList;
          sdkDataType = 36;
          break;
        case 9:
          sdkDataType = -1;
          break;
        case 12:
          obj2 = ((IntPair) obj).toList();
          obj = obj2;
          SdkException.throwIf(obj2.size() == 0, new CameraResult(1, 268435971));
          break;
        case 13:
          obj2 = ((IntTriple) obj).toList();
          obj = obj2;
          SdkException.throwIf(obj2.size() == 0, new CameraResult(1, 268435971));
          break;
        case 14:
          // The LongValue wrapper is unwrapped and sent with data type 11.
          obj = ((LongValue) obj).toValue();
          sdkDataType = 11;
          break;
        default:
          sdkDataType = 0;
          break;
      }
      // Types that reach the default case return here without a call, leaving result as it was.
      if (sdkDataType == 0) {
        return;
      }
      int intValue = this.propertyId;
      // Bit 0x2000 of propertyId picks the target: for example 0x2005 has the bit and goes to
      // flashSettingRef, while 0x0405 does not and goes to sessionRef.
      if((intValue & 0x2000) == 0){
	      SdkException.checkSdkResult(SDK.EdsSetPropertyData(this.camera.sessionRef, intValue, this.option, sdkDataType, obj));
      } else{
        SdkException.checkSdkResult(SDK.EdsSetPropertyData(this.camera.flashSettingRef, intValue, this.option, sdkDataType, obj));
      }
    } catch (SdkException commandException) {
      this.result = commandException.error;
      return;
    } catch (Exception e) {
      this.result = CameraResult.ERROR_UNKNOWN;
      return;
    }
  }
}
