/*
 * Models one camera directory entry, either a folder or a file. The constructor turns an
 * SDK.DirectoryItemInfo into a kind, media type, file number, slot code and FileFormat.
 * applyImageProperties later fills display strings (aperture, ISO, shutter speed, exposure
 * compensation, movie duration) and flags from a thumbnail property record, and can refine the
 * format and mark the companion item. Native preview and data handles are retained when set,
 * released when replaced, and released with the info handle in finalize. Most accessors
 * synchronize on the item so values written by one thread read consistently in another, and
 * equality rests on objectId plus fileName.
 */
package com.fenrovex.eos;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import app.util.LayoutModes;

public class EosItem {

   /**
    * Native handle owned by this item: setPreviewHandle retains the new value and releases the old
    * one, and finalize releases whatever is left.
    */
   public long previewHandle;
   public String fileName;
   /**
    * objectId and currentObjectId both start as mObjectID; getUniqueId reads the first and
    * getCurrentObjectId the second.
    */
   public int objectId;
   public int currentObjectId;
   public int groupId;
   public EosItem parent;
   /**
    * applyImageProperties sets or clears this companion's clipMetadataReady rather than this
    * item's own flag.
    */
   public EosItem companion;
   public boolean clipMetadataReady;
   public int movieMode;
   /**
    * For folders it is parsed from the first three characters of the name; for files from
    * characters 4 to 7. It stays 0 when parsing fails.
    */
   public int fileNumber;
   /**
    * 2 for entries whose format code is 0, 1 for other files, and 0 for folders.
    */
   public int mediaType;
   public Date captureDate;
   public String shutterSpeed;

   public int aeMode;
   public String iso;
   public String aperture;
   public String exposureCompensation;
   public Date shootingTime;
   public String movieDuration;
   public int movieDurationMs;
   public int count;
   /**
    * 0 folder, 1 format code 0, 2 still image or other file, 3 movie, 4 wav or format 12296, and 5
    * xml.
    */
   public int itemKind;
   public int slotCode;
   public boolean loaded;
   public String name;
   public String alternateName;
   public int orientation;
   public FileFormat format;
   public boolean hdr;
   public boolean locked;
   /**
    * Atomic so the size can be set and read without the item's lock; it stays 0 for folders.
    */
   public final AtomicLong fileSize;
   public boolean isOtherCameraFlag;
   public int width;
   public int imageHeight;
   public String recordingTimeText;
   public RatingValue rating;
   public Date importTime;
   public int quality;
   public int resolutionLevel;
   public int priority;
   /**
    * Only finalize touches this handle: it releases it when non-zero.
    */
   public long infoHandle;
   public long dataHandle;
   public String extraInfo;
   public int bitDepth;
   public int chromaSampling;
   public int videoCodec;
   public boolean hasXmpXml;
   public int audioChannels;
   /**
    * For movies (item kind 3) applyImageProperties forces the low 24 bits to all ones.
    */
   public int imageQuality;
   public boolean isTrimming;
   public boolean isCutMovie;
   public boolean isRawBurst;
   /**
    * Maps EOS_ITEM_GPS_* keys to values. It is null when the thumbnail record carried no usable
    * GPS value.
    */
   public HashMap gpsInfo;
   public int unusedIndex;
   public int aspectRatio;
   public int itemType;
   /** The camera's format code of the file (SDK.DirectoryItemInfo.mFormat; format is read from it). */
   public int formatCode;
   /** A movie file (item kind 3). */
   public boolean isVideo;
   /**
    * A RAW image that the camera has developed (the import then converts it, CameraDownloadManager);
    * no camera data read in this tree sets it.
    */
   public boolean rawDeveloped;

   /**
    * Fields are filled in a fixed order: ids and defaults, then the slot code, then dates, then
    * the kind, size, file number and format inside a try whose failures are ignored.
    */
   public EosItem(SDK.DirectoryItemInfo info) {
      // A null name stays null, and the name-based steps further on then throw and are swallowed.
      this.fileName = info.mFileName != null?info.mFileName.replace("_PROXY", "_Proxy"):null;
      this.objectId = info.mObjectID;
      this.currentObjectId = info.mObjectID;
      this.groupId = info.mGroupID;
      this.formatCode = info.mFormat;
      this.count = 0;
      this.parent = null;
      this.companion = null;
      this.clipMetadataReady = false;
      this.unusedIndex = 0;
      this.quality = 1;
      this.resolutionLevel = 1;
      this.priority = 1;
      this.rating = RatingValue.EOS_RATING_VALUE_NOT_RADY;
      this.orientation = 0;
      this.isOtherCameraFlag = false;
      this.imageQuality = 0;
      this.locked = false;
      new AtomicBoolean(false);
      this.mediaType = 0;
      this.gpsInfo = null;
      this.fileSize = new AtomicLong(0L);

      // Slot code whose group value matches the low four bits of the group id
      int groupType = this.groupId & 15;
      // Candidates 1 to 6 map to codes 0 to 5, and 7 maps to -1, which a 0 to 15 value never
      // equals. For groupId 0x23, groupType is 3 and only candidate 4 (code 3) matches. A
      // groupType from 6 to 15 keeps the default 7.
      int slot = 7;
      for(int candidate : LayoutModes.values(7)) {
         int code;
         switch(candidate) {
         case 1:
            code = 0;
            break;
         case 2:
            code = 1;
            break;
         case 3:
            code = 2;
            break;
         case 4:
            code = 3;
            break;
         case 5:
            code = 4;
            break;
         case 6:
            code = 5;
            break;
         case 7:
            code = -1;
            break;
         default:
            // A candidate outside 1 to 7 throws a NullPointerException, which escapes the
            // constructor because the try below has not begun.
            throw null;
         }

         if(code == groupType) {
            slot = candidate;
            break;
         }
      }
      this.slotCode = slot;

      this.width = 0;
      this.imageHeight = 0;
      this.hasXmpXml = false;
      this.loaded = false;
      // The card gives the file's date in seconds: it dates the item (date groups, sorting,
      // import history) until the thumbnail's shooting time replaces it (setShootingTime).
      if(info.mDateTime != 0L) {
         // A zero mDateTime leaves importTime and captureDate null. Seconds are scaled to
         // milliseconds, so 1,000,000,000 s becomes 1,000,000,000,000 ms.
         this.importTime = new Date(info.mDateTime * 1000L);
         this.captureDate = this.importTime;
      }

      // Every exception below is swallowed, so a null file name leaves fileNumber, format or
      // itemKind at their defaults instead of failing; a short one leaves only fileNumber.
      try {
         if(info.mIsFolder) {
            this.itemKind = 0;
            // The format is set before the name is parsed, so a non-numeric prefix still leaves a
            // folder with kind 0 and EOS_FORMAT_UNKNOWN. For example, "100ABCDE" gives fileNumber
            // 100.
            this.format = FileFormat.EOS_FORMAT_UNKNOWN;
            if(!this.fileName.startsWith("Unknown")) {
               this.fileNumber = Integer.parseInt(this.fileName.substring(0, 3));
            } else {
               this.fileNumber = 0;
            }
         } else {
            // A name with no dot yields the whole name here, so it matches none of the extension
            // tests below.
            String extension = getFileExtension(this.fileName);
            // Format code 0 is checked first, so such an entry becomes kind 1 even if its
            // extension names a movie.
            if(info.mFormat == 0) {
               this.itemKind = 1;
               this.mediaType = 2;
            } else if(!extension.equalsIgnoreCase("mov") && !extension.equalsIgnoreCase("avi") && !extension.equalsIgnoreCase("mp4") && !extension.equalsIgnoreCase("crm")) {
               // Audio is chosen by either test: a .wav extension, or format code 12296 with any
               // extension.
               if(!extension.equalsIgnoreCase("wav") && info.mFormat != 12296) {
                  if(extension.equalsIgnoreCase("xml")) {
                     this.itemKind = 5;
                     this.mediaType = 1;
                  } else {
                     this.itemKind = 2;
                     this.mediaType = 1;
                  }
               } else {
                  this.itemKind = 4;
                  this.mediaType = 1;
               }
            } else {
               this.itemKind = 3;
               this.isVideo = true;
               this.mediaType = 1;
            }

            // The size is stored before the name is parsed, so a later parse failure still leaves
            // the size set.
            this.fileSize.set(info.mSize);
            if(!this.fileName.startsWith("Unknown") && !extension.equalsIgnoreCase("wav")) {
               try {
                  // "IMG_1234.JPG" gives 1234. A short or non-numeric name leaves fileNumber at 0
                  // without failing the item.
                  this.fileNumber = Integer.parseInt(this.fileName.substring(4, 8));
               } catch (NumberFormatException | IndexOutOfBoundsException e) {
                  ;
               }
            } else {
               this.fileNumber = 0;
            }

            // Each case returns, which ends the constructor. Codes not listed, including 45314,
            // 45318 and 45319, give EOS_FORMAT_UNKNOWN, which applyImageProperties may still
            // change.
            switch(info.mFormat) {
            case 12296:
               this.format = FileFormat.EOS_FORMAT_WAV;
               return;
            case 12298:
            case 12299:
               this.format = FileFormat.EOS_FORMAT_AVI;
               return;
            case 14337:
               this.format = FileFormat.EOS_FORMAT_JPEG;
               return;
            case 45313:
               this.format = FileFormat.EOS_FORMAT_CRW;
               return;
            case 45314:
            case 45318:
            case 45319:
            default:
               this.format = FileFormat.EOS_FORMAT_UNKNOWN;
               return;
            case 45315:
               this.format = FileFormat.EOS_FORMAT_CR2;
               return;
            case 45316:
            case 45317:
               this.format = FileFormat.EOS_FORMAT_MOV;
               return;
            case 45320:
               this.format = FileFormat.EOS_FORMAT_CR3;
               return;
            case 45321:
               this.format = FileFormat.EOS_FORMAT_CRM;
               return;
            case 45322:
               this.format = FileFormat.EOS_FORMAT_HDR_CR3;
               return;
            case 45323:
               this.format = FileFormat.EOS_FORMAT_HEIF;
               return;
            case 47490:
               this.format = FileFormat.EOS_FORMAT_MP4;
               return;
            case 47746:
               this.format = FileFormat.EOS_FORMAT_XML;
               return;
            }
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Returns the text after the last dot: "A.B.MOV" gives "MOV", a trailing dot gives "", no dot
    * gives the whole path, and null gives null.
    */
   public static String getFileExtension(String path) {
      if(path == null) {
         return null;
      } else {
         int dotIndex = path.lastIndexOf(".");
         if(dotIndex != -1) {
            ++dotIndex;
            String extension = path.substring(dotIndex);
            return extension;
         } else {
            return path;
         }
      }
   }

   public final synchronized void setExposureCompensation(String value) {
      this.exposureCompensation = value;
   }

   /**
    * Kind 1 sets name; any other kind sets alternateName.
    */
   public final synchronized void setNameByKind(int kind, String value) {
      if(kind == 1) {
         this.name = value;
      } else {
         this.alternateName = value;
      }

   }

   public final synchronized void setMediaType(int value) {
      this.mediaType = value;
   }

   public final synchronized void setShutterSpeed(String value) {
      this.shutterSpeed = value;
   }

   public final synchronized void setShootingTime(Date value) {
      // importTime is replaced only when the constructor gave the item a card date, and
      // captureDate keeps that card date.
      this.shootingTime = value;
      if(this.importTime != null) {
         this.importTime = value;
      }

   }

   public final synchronized void setRecordingTimeSeconds(int value) {
      Locale locale = Locale.ENGLISH;
      // The value counts tenths of a second. For 37250: 37250 / 600 = 62 minutes, giving 01 hours
      // and 02 minutes; 37250 % 600 = 50 tenths, giving 05 seconds. The result is "01:02:05".
      Object[] args = new Object[]{Integer.valueOf(value / 600 / 60), Integer.valueOf(value / 600 - value / 600 / 60 * 60), Integer.valueOf((value % 600 - value % 600 % 10) / 10)};
      this.recordingTimeText = String.format(locale, "%02d:%02d:%02d", args);
   }

   public final synchronized void setPriority(int value) {
      this.priority = value;
   }


   public final int getUniqueId() {
      return this.objectId;
   }


   /**
    * The camera makes resized copies of still images only.
    */
   public final boolean isResizeUnsupported() {
      // True for folders, movies, audio, xml and format-0 entries alike.
      return this.itemKind != 2;
   }

   public final synchronized int getCurrentObjectId() {
      return this.currentObjectId;
   }

   public final synchronized void setQuality(int value) {
      this.quality = value;
   }

   public final synchronized void setParent(EosItem item) {
      this.parent = item;
   }

   public final synchronized void setResolutionLevel(int value) {
      this.resolutionLevel = value;
   }

   public long getPreviewHandle() {
      return this.previewHandle;
   }

   public final void setPreviewHandle(long handle) {
      // Retaining before releasing keeps a handle alive when the same value is set again. Zero
      // clears the field without a retain, and the method is not synchronized.
      if(handle != 0L) {
         SDK.EdsRetain(handle);
      }

      if(this.previewHandle != 0L) {
         SDK.EdsRelease(this.previewHandle);
      }

      this.previewHandle = handle;
   }

   public long getInfoHandle() {
      return this.infoHandle;
   }

   public final synchronized void setLocked(int flags) {
      // Only bit 0 counts: flags 3 lock the item, flags 2 unlock it.
      this.locked = (flags & 1) == 1;
   }

   public final synchronized void setSize(long value) {
      this.fileSize.set(value);
   }

   public final void setDataHandle(long handle) {
      // Same ownership rule as setPreviewHandle: retain the new handle, release the old one, then
      // store.
      if(handle != 0L) {
         SDK.EdsRetain(handle);
      }

      if(this.dataHandle != 0L) {
         SDK.EdsRelease(this.dataHandle);
      }

      this.dataHandle = handle;
   }

   @Override
   public final void finalize() throws Throwable {
      // Each non-zero handle is released once and zeroed. super.finalize runs even if a release
      // throws.
      try {
         if(this.dataHandle != 0L) {
            SDK.EdsRelease(this.dataHandle);
            this.dataHandle = 0L;
         }

         if(this.previewHandle != 0L) {
            SDK.EdsRelease(this.previewHandle);
            this.previewHandle = 0L;
         }

         if(this.infoHandle != 0L) {
            SDK.EdsRelease(this.infoHandle);
            this.infoHandle = 0L;
         }
      } finally {
         super.finalize();
      }

   }

   public final synchronized boolean isClipMetadataReady() {
      return this.clipMetadataReady;
   }

   public final void applyImageProperties(Object properties) {
      // A record of any other type throws ClassCastException. A null record leaves the item
      // unchanged.
      SDK.ThumbnailImagePropertyEx thumbnailImagePropertyEx = (SDK.ThumbnailImagePropertyEx)properties;
      if(thumbnailImagePropertyEx != null) {
         int thumbnailImagePropertyEx_field_1 = thumbnailImagePropertyEx.mAvNumerator;
         int thumbnailImagePropertyEx_field_2 = thumbnailImagePropertyEx.mAvDenominator;

         String string;
         if(thumbnailImagePropertyEx_field_2 == 0) {
            string = "";
         } else {
            // 56/10 gives "5.6" and 110/10 gives "11". These use the default locale, unlike the
            // English-locale formats further on, so the decimal separator can differ.
            float apertureValue = (float)thumbnailImagePropertyEx_field_1 / (float)thumbnailImagePropertyEx_field_2;
            if(apertureValue >= 10.0F) {
               string = String.format("%.0f", new Object[]{Float.valueOf(apertureValue)});
            } else {
               string = String.format("%.1f", new Object[]{Float.valueOf(apertureValue)});
            }
         }

         synchronized(this) {
            aperture = string;
         }

         int isoValue = thumbnailImagePropertyEx.mISO;
         if(isoValue == 0) {
            string = "";
         } else {
            // An ISO of 0 is shown as an empty string.
            string = String.format("%d", new Object[]{Integer.valueOf(isoValue)});
         }

         synchronized (this) {
            iso = string;
         }

         int thumbnailImagePropertyEx_2_field_1 = thumbnailImagePropertyEx.mTvNumerator;
         int thumbnailImagePropertyEx_2_field_2 = thumbnailImagePropertyEx.mTvDenominator;

         if(thumbnailImagePropertyEx_2_field_2 == 0) {
            this.setShutterSpeed("");
         } else {
            float threshold = 0.25F;
            // Exactly 1/4 is not above the threshold and takes a fraction branch. 2/1 gives 2" and
            // 13/10 gives 1"3; the second number is the raw remainder, not tenths.
            if((float)thumbnailImagePropertyEx_2_field_1 / (float)thumbnailImagePropertyEx_2_field_2 > threshold) {
               int remainder = thumbnailImagePropertyEx_2_field_1 % thumbnailImagePropertyEx_2_field_2;
               if(remainder == 0) {
                  String wholeSeconds = String.format("%d\"", new Object[]{Integer.valueOf(thumbnailImagePropertyEx_2_field_1 / thumbnailImagePropertyEx_2_field_2)});
                  this.setShutterSpeed(wholeSeconds);
               } else {
                  string = String.format("%d\"%d", new Object[]{Integer.valueOf(thumbnailImagePropertyEx_2_field_1 / thumbnailImagePropertyEx_2_field_2), Integer.valueOf(remainder)});
                  this.setShutterSpeed(string);
               }
            } else if(thumbnailImagePropertyEx_2_field_1 == 10) {
               Locale englishLocale = Locale.ENGLISH;
               Object[] fractionArgs = new Object[]{Float.valueOf((float)thumbnailImagePropertyEx_2_field_2 / 10.0F)};
               String fraction = String.format(englishLocale, "1/%.1f", fractionArgs);
               this.setShutterSpeed(fraction);
            } else {
               string = String.format("%d/%d", new Object[]{Integer.valueOf(thumbnailImagePropertyEx_2_field_1), Integer.valueOf(thumbnailImagePropertyEx_2_field_2)});
               this.setShutterSpeed(string);
            }
         }

         int thumbnailImagePropertyEx_3_field_1 = thumbnailImagePropertyEx.mExpCompNumerator;
         int thumbnailImagePropertyEx_3_field_2 = thumbnailImagePropertyEx.mExpCompDenominator;

         // A zero denominator gives "" and a zero numerator gives "0". Otherwise -6/3 gives "-2",
         // 4/3 gives "+1 1/3" and 1/3 gives "+1/3".
         if(thumbnailImagePropertyEx_3_field_2 == 0) {
            this.setExposureCompensation("");
         } else if(thumbnailImagePropertyEx_3_field_1 == 0) {
            this.setExposureCompensation(String.format("%d", new Object[]{Integer.valueOf(thumbnailImagePropertyEx_3_field_1)}));
         } else {
            String sign;
            if(thumbnailImagePropertyEx_3_field_1 < 0) {
               sign = "-";
            } else {
               sign = "+";
            }

            int absNumerator = Math.abs(thumbnailImagePropertyEx_3_field_1);
            if(absNumerator % thumbnailImagePropertyEx_3_field_2 == 0) {
               String wholeSteps = String.format(sign + "%d", new Object[]{Integer.valueOf(absNumerator / thumbnailImagePropertyEx_3_field_2)});
               this.setExposureCompensation(wholeSteps);
            } else if(absNumerator > thumbnailImagePropertyEx_3_field_2) {
               string = String.format(sign + "%d %d/%d", new Object[]{Integer.valueOf(absNumerator / thumbnailImagePropertyEx_3_field_2), Integer.valueOf(absNumerator % thumbnailImagePropertyEx_3_field_2), Integer.valueOf(thumbnailImagePropertyEx_3_field_2)});
               this.setExposureCompensation(string);
            } else {
               string = String.format(sign + "%d/%d", new Object[]{Integer.valueOf(absNumerator), Integer.valueOf(thumbnailImagePropertyEx_3_field_2)});
               this.setExposureCompensation(string);
            }
         }

         int durationMs = thumbnailImagePropertyEx.mMovieDuration;
         // A zero duration leaves both movie duration fields at their earlier values.
         if(durationMs != 0) {
            synchronized (this) {
               movieDurationMs = durationMs;
            }

            Locale locale = Locale.ENGLISH;
            Object[] timeArgs = new Object[3];
            int field_8 = thumbnailImagePropertyEx.mMovieDuration;
            // 3,725,000 ms gives 62 minutes and 5 seconds, so hours 1 and minutes 2. The result is
            // "01:02:05".
            int totalMinutes = field_8 / 60000;
            field_8 = field_8 % 60000 / 1000;
            int hours = totalMinutes / 60;
            timeArgs[0] = Integer.valueOf(hours);
            timeArgs[1] = Integer.valueOf(totalMinutes - hours * 60);
            timeArgs[2] = Integer.valueOf(field_8);
            String long_time_formatted = String.format(locale, "%02d:%02d:%02d", timeArgs);

            synchronized (this) {
               movieDuration = long_time_formatted;
            }
         }

         synchronized (this) {
         }

         int mMovieCompression = thumbnailImagePropertyEx.mMovieCompression;
         synchronized (this) {
            int[] compressions = LayoutModes.values(5);
            int length = compressions.length;

            for(int index = 0; index < length && LayoutModes.ordinalOf(compressions[index]) != mMovieCompression; ++index) {
               ;
            }
         }

         // Chroma sampling, bit depth and audio channels are updated only when the model id
         // differs from -2147482473; otherwise they keep their earlier values.
         if(thumbnailImagePropertyEx.mExifModelID != -2147482473) {
            int chromo_smapling_field = thumbnailImagePropertyEx.mChromaSampling;
            synchronized (this) {
               int sampling;
               findSampling: {
                  int[] samplings = LayoutModes.values(3);
                  int samplingCount = samplings.length;

                  for(int index = 0; index < samplingCount; ++index) {
                     sampling = samplings[index];
                     int code;
                     if(sampling != 1) {
                        if(sampling != 2) {
                           if(sampling != 3) {
                              throw null;
                           }

                           code = 3;
                        } else {
                           code = 2;
                        }
                     } else {
                        code = 1;
                     }

                     // Candidate codes equal the candidates 1 to 3. A value that matches none
                     // stores 0, and a candidate outside 1 to 3 throws NullPointerException,
                     // ending the method before the later fields are set.
                     if(code == chromo_smapling_field) {
                        break findSampling;
                     }
                  }

                  sampling = 0;
               }

               chromaSampling = sampling;
            }

            int bitDepthValue = thumbnailImagePropertyEx.mBitDepth;
            synchronized (this) {
               bitDepth = bitDepthValue;
            }

            String firmwareVersion = thumbnailImagePropertyEx.mFirmwareVersion;
            if(firmwareVersion != null) {
               firmwareVersion = firmwareVersion.replace("Firmware Version ", "");
               int modelId = thumbnailImagePropertyEx.mExifModelID;
               if((modelId != 1073742356 || EOSCore.isVersionAtLeast(firmwareVersion, "1.0.4.1")) && (modelId != 1073742360 || EOSCore.isVersionAtLeast(firmwareVersion, "1.0.7.1"))) {
                  int channelsValue = thumbnailImagePropertyEx.mAudioChannels;
                  synchronized (this) {
                     int channelType;
                     findChannels: {
                        int[] channelTypes = LayoutModes.values(5);
                        int channelTypeCount = channelTypes.length;

                        for(int index = 0; index < channelTypeCount; ++index) {
                           channelType = channelTypes[index];
                           int code;
                           switch(channelType) {
                           case 1:
                              code = 0;
                              break;
                           case 2:
                              code = 1;
                              break;
                           case 3:
                              code = 2;
                              break;
                           case 4:
                              code = 4;
                              break;
                           case 5:
                              code = 65535;
                              break;
                           default:
                              throw null;
                           }

                           // Codes 0, 1, 2, 4 and 65535 map to candidates 1 to 5, so a value of 4
                           // stores 4 and a value of 3 matches none and stores 0.
                           if(code == channelsValue) {
                              break findChannels;
                           }
                        }

                        channelType = 0;
                     }

                     this.audioChannels = channelType;
                  }
               }
            }
         }

         int field_Orientation = thumbnailImagePropertyEx.mOrientation;
         synchronized (this) {
            orientation = field_Orientation;
         }

         boolean otherCamera = thumbnailImagePropertyEx.mIsOtherCamera;
         synchronized (this) {
            this.isOtherCameraFlag = otherCamera;
         }

         synchronized (this) {
         }

         int movie_mode_field = thumbnailImagePropertyEx.mMovieMode;
         synchronized (this) {
            movieMode = movie_mode_field;
         }

         int field_ae_mode = thumbnailImagePropertyEx.mAEMode;
         synchronized (this) {
            aeMode = field_ae_mode;
         }

         int property_write_res_field = thumbnailImagePropertyEx.mImageWidth;
         synchronized (this) {
            width = property_write_res_field;
         }

         int property_write_res_field_2 = thumbnailImagePropertyEx.mImageHeight;
         synchronized (this) {
            imageHeight = property_write_res_field_2;
         }

         int image_quality_field_17 = thumbnailImagePropertyEx.mImageQuality;
         if(itemKind == 3) {
            // A quality of 2 becomes 0xFFFFFF (16777215).
            image_quality_field_17 |= 0xffffff;
         }

         synchronized (this) {
            imageQuality = image_quality_field_17;
         }

         Date eventDate = thumbnailImagePropertyEx.mShootingTime;
         if(eventDate != null) {
            // A null time keeps the earlier value. setShootingTime may also replace importTime.
            this.setShootingTime(eventDate);
         }

         // HDR flag depends on the position of the format in FileFormat
         int mHdrGammaSetting = thumbnailImagePropertyEx.mHdrGammaSetting;
         // Depends on the declaration order of FileFormat; reordering its constants changes which
         // formats are flagged as HDR.
         int formatOrdinal = this.format.ordinal();
         // hdr is only ever set here, never cleared, so a repeated call cannot turn it off. For
         // ordinal 5, any gamma other than 1 rewrites the format to EOS_FORMAT_CR3.
         if(formatOrdinal == 5) {
            if(mHdrGammaSetting == 1) {
               this.hdr = true;
            } else {
               this.format = FileFormat.EOS_FORMAT_CR3;
            }
         } else if(formatOrdinal == 6) {
            this.hdr = true;
         } else if((formatOrdinal == 9 || formatOrdinal == 10) && mHdrGammaSetting == 1) {
            this.hdr = true;
         }

         int mClipMetadataFileType = thumbnailImagePropertyEx.mClipMetadataFileType;
         EosItem companion;
         // Type 2 marks the companion ready, and types 0, 1 and 65535 clear it, each under the
         // companion's own lock. Any other type, or no companion, changes nothing.
         if(mClipMetadataFileType == 2) {
            companion = this.companion;
            if(companion != null) {
               synchronized (companion) {
                  companion.clipMetadataReady = true;
               }
            }
         } else if(mClipMetadataFileType == 1 || mClipMetadataFileType == 0 || mClipMetadataFileType == 65535) {
            companion = this.companion;
            if(companion != null) {
               synchronized (companion) {
                  companion.clipMetadataReady = false;
               }
            }
         }

         synchronized (this) {
         }

         int property_videoCodec_field = thumbnailImagePropertyEx.mVideoCodec;
         synchronized (this) {
            // Five known codec codes map to 1 to 5; any other value stores 0.
            switch(property_videoCodec_field) {
               case 1635148593:
                  videoCodec = 2;
                  break;
               case 1668446240:
                  videoCodec = 5;
                  break;
               case 1752589105:
                  videoCodec = 3;
                  break;
               case 1785750887:
                  videoCodec = 4;
                  break;
               case 1836069938:
                  videoCodec = 1;
                  break;
               default:
                  videoCodec = 0;
                  break;
            }
         }

         synchronized (this) {
         }

         boolean isTrimming = thumbnailImagePropertyEx.mIsTrimming;
         synchronized (this) {
            this.isTrimming = isTrimming;
         }

         boolean isCutMovie = thumbnailImagePropertyEx.mIsCutMovie;
         synchronized (this) {
            this.isCutMovie = isCutMovie;
         }

         boolean isRawBurst = thumbnailImagePropertyEx.mIsRawBurst;
         synchronized (this) {
            this.isRawBurst = isRawBurst;
         }

         synchronized (this) {
         }

         synchronized (this) {
            // A fresh map is built on each call and replaces the old one. Altitude -1.0 and
            // altitude ref -1 count as absent, as do a latitude or longitude of exactly 0.0.
            HashMap travel_out_HashMap_r25 = new HashMap();
            SDK.GpsInfo gps_on_xmp_info = (SDK.GpsInfo) thumbnailImagePropertyEx.mGps;
            if(gps_on_xmp_info != null) {
               String gpsText = gps_on_xmp_info.mGPSStatus;
               if(gpsText != null) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_STATUS", gpsText);
               }

               double altitude = gps_on_xmp_info.mGPSAltitude;
               if(altitude != -1.0) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_ALTITUDE", Double.valueOf(altitude));
               }

               int altitudeRef = gps_on_xmp_info.mGPSAltitudeRef;
               if(altitudeRef != -1) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_ALTITUDE_REF", Integer.valueOf(altitudeRef));
               }

               double latitude = gps_on_xmp_info.mGPSLatitude;
               if(latitude != 0.0) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_LATITUDE", Double.valueOf(latitude));
               }

               String latitudeRef = gps_on_xmp_info.mGPSLatitudeRef;
               if(latitudeRef != null) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_LATITUDE_REF", latitudeRef);
               }

               double longitude = gps_on_xmp_info.mGPSLongitude;
               if(longitude != 0.0) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_LONGITUDE", Double.valueOf(longitude));
               }

               String longitudeRef = gps_on_xmp_info.mGPSLongitudeRef;
               if(longitudeRef != null) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_LONGITUDE_REF", longitudeRef);
               }

               gpsText = gps_on_xmp_info.mGPSDateStamp;
               if(gpsText != null) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_DATESTAMP", gpsText);
               }

               gpsText = gps_on_xmp_info.mGPSTimeStamp;
               if(gpsText != null) {
                  travel_out_HashMap_r25.put("EOS_ITEM_GPS_TIMESTAMP", gpsText);
               }
            }

            // An empty map is stored as null, so a null gpsInfo means no GPS value was present.
            if(travel_out_HashMap_r25.isEmpty()) {
               travel_out_HashMap_r25 = null;
            }

            this.gpsInfo = travel_out_HashMap_r25;
         }

         boolean isXmpXml = thumbnailImagePropertyEx.mIsXmpXml;
         synchronized (this) {
            this.hasXmpXml = isXmpXml;
         }
      }
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof EosItem)) {
         return false;
      } else {
         EosItem item = (EosItem)other;
         // Both methods dereference fileName, so they need it non-null on this item. Two items
         // with the same objectId but different names are unequal.
         return this.objectId != item.objectId?false:(!this.fileName.equals(item.fileName)?false:true);
      }
   }

   @Override
   public final int hashCode() {
      // Built from the same two fields as equals, so equal items hash alike.
      return this.objectId + this.fileName.hashCode();
   }

   public boolean isOtherCameraAlias() {
      return this.isOtherCamera();
   }

   public final synchronized boolean isOtherCamera() {
      return this.isOtherCameraFlag;
   }

   public final synchronized boolean isLocked() {
      return this.locked;
   }

   public final synchronized String getAperture() {
      return this.aperture;
   }

   public final synchronized String getIso() {
      return this.iso;
   }

   public final synchronized int getMediaType() {
      return this.mediaType;
   }

   public final synchronized String getName() {
      return this.name;
   }

   public final synchronized int getChromaSampling() {
      return this.chromaSampling;
   }

   public final synchronized String getMovieDuration() {
      return this.movieDuration;
   }

   public final synchronized EosItem getCompanion() {
      return this.companion;
   }

   public final synchronized int getQuality() {
      return this.quality;
   }

   public final synchronized RatingValue getRating() {
      return this.rating;
   }

   public final synchronized String getAlternateName() {
      return this.alternateName;
   }

   public final synchronized Date getImportTime() {
      return this.importTime;
   }

   public final synchronized Date getShootingTime() {
      return this.shootingTime;
   }

   public final synchronized String getExtraInfo() {
      return this.extraInfo;
   }

   public final synchronized String getRecordingTimeText() {
      return this.recordingTimeText;
   }

   public final synchronized int getOrientation() {
      return this.orientation;
   }

   public final synchronized Date getCaptureDate() {
      // Unlike getImportTime, this stays at the card's file date after setShootingTime.
      return this.captureDate;
   }

   public final synchronized String getShutterSpeed() {
      return this.shutterSpeed;
   }

   public final synchronized String getExposureCompensation() {
      return this.exposureCompensation;
   }

   public final synchronized EosItem getParent() {
      return this.parent;
   }

   public final synchronized int getVideoCodec() {
      return this.videoCodec;
   }
}
