/*
 * Checks that the encoder cuts its text at a byte limit only between whole UTF-8 characters.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class TruncatingUtf8EncoderTest {
  @Test public void cutsAtTheByteLimitWithoutSplittingACharacter() {
    // a takes one byte and each é two: a plus one é is 3 bytes, and the next é would make 5, over
    // the limit of 4. The payload keeps 3 bytes, and the length bytes {0, 3} give 3 high byte
    // first.
    TruncatingUtf8Encoder record = new TruncatingUtf8Encoder((byte) 0x78, "a\u00e9\u00e9", 4);
    assertArrayEquals("a\u00e9".getBytes(StandardCharsets.UTF_8), record.payload);
    assertArrayEquals(new byte[] {0, 3}, record.twoByteBuffer);
  }
}
