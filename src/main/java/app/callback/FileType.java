/*
 * Lists four kinds of file, each with its own bit, so masks can be OR'd together; all four
 * together give 0xF.
 */
package app.callback;

public enum FileType
{
    FILE_TYPE_STILL(0x1L),          // 静止画
    FILE_TYPE_MOVIE(0x2L),          // 動画
    FILE_TYPE_AUDIO(0x4L),          // 録音ファイル
    FILE_TYPE_AUDIO_MEMO(0x8L);     // 録音メモ

    FileType(long v) {
        this.mask = v;
    }

    public final long mask;
}
