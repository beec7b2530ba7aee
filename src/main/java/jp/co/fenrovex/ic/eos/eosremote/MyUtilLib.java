/*
 * Loads the MyJniUtil native library when the class initializes and exposes one static native call
 * that resizes a JPEG file to a new file; the class holds no state.
 */
package jp.co.fenrovex.ic.eos.eosremote;

public abstract class MyUtilLib {
    static
    {
        System.loadLibrary("MyJniUtil");
    }
    public static native int resizeJpegJNI(	String  sInFileName,			// リサイズ対象JPEGファイル名
                                            String  sOutFileName,			// リサイズ後JPEGファイル名
                                            int     resizedWidth,			// 短辺変更後のサイズ[pixel]
                                            int     width,					// 表示領域に基づいた横幅[pixel]
                                            int     height );				// 表示領域に基づいた縦幅[pixel]
}
