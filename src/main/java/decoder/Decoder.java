/*
 * Tries each barcode reader in turn on one image and returns the first result. initialize must run
 * before decode, since decode walks the readers array. reset passes on to every reader once they
 * exist.
 */
package decoder;

import barcode.datamatrix.DataMatrixReader;
import barcode.qr.reader.QrCodeReader;

import app.maxicode.MaxiCodeDecoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

/**
 * Decodes a code of any of the formats that the app's readers know: QR Code, Data Matrix and
 * MaxiCode, tried in that order.
 */
public final class Decoder {

    /** The readers to try; null until initialize runs. */
    public Reader[] readers;

    public void initialize() {
        readers = new Reader[]{new QrCodeReader(), new DataMatrixReader(), new MaxiCodeDecoder()};
    }

    /**
     * The first reader that finds a code gives the result. Throws NotFoundException when none
     * does.
     */
    public Result decode(BinaryBitmap image) throws NotFoundException {
        for (Reader reader : readers) {
            try {
                // Any ReaderException, including checksum and format errors, counts as this reader
                // failing, so the search moves on and only NotFoundException reaches the caller.
                return reader.decode(image);
            } catch (ReaderException e) {
                // not this format; try the next reader
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public void reset() {
        // Before initialize there is nothing to reset.
        if (readers != null) {
            for (Reader reader : readers) {
                reader.reset();
            }
        }
    }
}
