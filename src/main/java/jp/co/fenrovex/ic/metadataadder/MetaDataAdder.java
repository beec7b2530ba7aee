/*
 * Loads the MetaDataAdder library at class initialization; addIptc runs natively.
 */
package jp.co.fenrovex.ic.metadataadder;

public class MetaDataAdder {

	static {
		System.loadLibrary("MetaDataAdder");
	}

	/*
	 * JPEGファイルにIPTC情報を付加する
	 */
	public native int addIptc(String imagefile, String sTemplate);
}
