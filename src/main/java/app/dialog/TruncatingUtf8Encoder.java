/*
 * Cuts a string to the longest prefix of whole characters whose UTF-8 form fits in a byte limit,
 * and keeps a one-byte tag, those bytes and their length. The limit is enforced by encoding into a
 * fixed-size buffer and then decoding back to count the characters that survived.
 */
package app.dialog;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public final class TruncatingUtf8Encoder {
    public final byte[] oneByteBuffer = new byte[1];
    public byte[] payload;
    public final byte[] twoByteBuffer;

    /**
     * The buffer of i bytes makes the encoder stop at the first character that no longer fits
     * whole; the overflow result is ignored, and a negative i makes ByteBuffer.allocate throw.
     */
    public TruncatingUtf8Encoder(byte b, String str, int i) {
        this.payload = new byte[2000];
        this.twoByteBuffer = new byte[2];
        this.oneByteBuffer[0] = b;
        Charset standardCharsets = StandardCharsets.UTF_8;
        CodingErrorAction codingErrorAction = CodingErrorAction.IGNORE;
        CharsetEncoder reset = standardCharsets.newEncoder().onMalformedInput(codingErrorAction).onUnmappableCharacter(codingErrorAction).reset();
        ByteBuffer allocate = ByteBuffer.allocate(i);
        reset.encode(CharBuffer.wrap(str), allocate, true);
        reset.flush(allocate);
        allocate.flip();
        CharBuffer allocate2 = CharBuffer.allocate(str.length());
        CharsetDecoder reset2 = standardCharsets.newDecoder().onMalformedInput(codingErrorAction).onUnmappableCharacter(codingErrorAction).reset();
        reset2.decode(allocate, allocate2, true);
        reset2.flush(allocate2);
        allocate2.flip();
        String charBuffer = allocate2.toString();
        // Re-encodes the original prefix with as many chars as were decoded; for "aé" and i = 2,
        // 'a' takes 1 byte, é needs 2 and is dropped, so payload is the single byte of "a".
        this.payload = String.valueOf(str.subSequence(0, charBuffer.length())).getBytes(standardCharsets).clone();
        ByteUtils.writeShort((short) this.payload.length, this.twoByteBuffer);
    }
}
