/*
 * A Writer that collects everything written into an in-memory StringBuilder, read back with
 * toString. close and flush do nothing, so the text stays readable after the writer is closed.
 */
package app.io;

import java.io.Serializable;
import java.io.Writer;

public final class BuilderWriter extends Writer implements java.io.Serializable {
    public final StringBuilder buffer = new StringBuilder();

    public void close() {
    }

    public void flush() {
    }

    public final String toString() {
        return buffer.toString();
    }

    public void write(String str) {
        // A null string is skipped, whereas append(null) goes to StringBuilder, which appends the
        // four characters "null".
        if (str != null) {
            buffer.append(str);
        }
    }

    public void write(char[] cbuf, int off, int len) {
        // off and len are not checked here; StringBuilder throws IndexOutOfBoundsException when
        // they fall outside cbuf.
        if (cbuf != null) {
            buffer.append(cbuf, off, len);
        }
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) {
        buffer.append(csq, start, end);
        return this;
    }

    @Override
    public Writer append(char c) {
        buffer.append(c);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence) {
        buffer.append(charSequence);
        return this;
    }
}
