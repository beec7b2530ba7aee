package androidx.emoji2.text;

/**
 * emoji2's EmojiProcessor.EmojiProcessCallback (a library-private interface) as R8 left it renamed
 * in the app: the processor hands each emoji it finds to g and returns d at the end.
 * app.database.LogFileWriter's add-span role implements it.
 */
public interface q_2 {
    /** The result of the processing (getResult). */
    Object d();

    /** Called for one emoji from start to end of the text (handleEmoji); false stops the walk. */
    boolean g(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer metadata);
}
