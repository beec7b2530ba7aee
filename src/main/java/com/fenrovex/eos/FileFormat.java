package com.fenrovex.eos;

/**
 * Enumeration that contains values that express the file format of a content on the camera.
 */
public enum FileFormat {

  /**
   * Contents with some unknown format.
   */
  EOS_FORMAT_UNKNOWN,

  /**
   * JPEG format.
   */
  EOS_FORMAT_JPEG,

  /**
   * CR2 format.
   */
  EOS_FORMAT_CR2,

  /**
   * CR3 format.
   */
  EOS_FORMAT_CR3,

  /**
   * CRW format.
   */
  EOS_FORMAT_CRW,

  /**
   * HDR CR3 format.
   */
  EOS_FORMAT_HDR_CR3,

  /**
   * HEIF format.
   */
  EOS_FORMAT_HEIF,

  /**
   * AVI format.
   */
  EOS_FORMAT_AVI,

  /**
   * MOV format.
   */
  EOS_FORMAT_MOV,

  /**
   * MP4 format.
   */
  EOS_FORMAT_MP4,

  /**
   * CRM format.
   */
  EOS_FORMAT_CRM,

  /**
   * WAV format.
   */
  EOS_FORMAT_WAV,

  /**
   * XML format.
   */
  EOS_FORMAT_XML;

  /**
   * Constants follow the declared order, so reordering them changes ordinals.
   */
  FileFormat() {
  }
}
