/*
 * Holds two constant arrays of resource attribute ids, one with two entries and one with seven.
 */
package attrs;

public abstract class AttrIds {
  public static final int[] lineHeightAttrs = {0x7f0302ec, 0x7f0304e6};
  public static final int[] textAppearanceAttrs = {0x10100b3, 0x7f0302fb, 0x7f0302fc, 0x7f0302fd, 0x7f03032e, 0x7f030338, 0x7f030339};
}
