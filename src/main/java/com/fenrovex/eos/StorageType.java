package com.fenrovex.eos;

/**
 * Storage kinds a volume can report; anything unrecognised counts as SD.
 */
public enum StorageType {
  /**
   * SD card.
   */
  EOS_STORAGE_SD,
  EOS_STORAGE_SD1,
  EOS_STORAGE_SD2,
  /**
   * CompactFlash card.
   */
  EOS_STORAGE_CF,
  EOS_STORAGE_CF1,
  EOS_STORAGE_CF2,
  /**
   * Hard disk drive.
   */
  EOS_STORAGE_HDD,
  /**
   * CFast card.
   */
  EOS_STORAGE_CFast,
  /**
   * Built-in memory.
   */
  EOS_STORAGE_InnerMem,
  /**
   * CFexpress card.
   */
  EOS_STORAGE_CFe,
  EOS_STORAGE_CFe1,
  EOS_STORAGE_CFe2
}
