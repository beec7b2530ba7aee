/*
 * Reads the marker segments of a JPEG file and rewrites the file with a freshly built APP13 block
 * of IPTC records. buildIptcBlock turns an IptcData object into a complete, ready-to-write APP13
 * segment. writeMetadata moves the target image into a cache file and copies its segments back to
 * the original path; along the way it drops any existing APP13 whose header matches
 * photoshopHeader and inserts the new block just before the first APP1 carrying the XMP
 * identifier. readSegments and getXmpSegmentLength walk the same marker chain without writing,
 * filling the shared segments map and, for readSegments, filePath and xmpContent. Each walker
 * reads a two-byte marker and, for the segment kinds it handles, a two-byte length that counts
 * itself but not the marker.
 */
package app.dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

import app.camera.AppSettings;
import app.util.IntHolder;

/**
 * Instances hold per-file state in filePath, segments and xmpContent. readSegments resets that
 * state each time it runs, while getXmpSegmentLength adds to segments without clearing it.
 */
public final class JpegIptcEditor {
    /**
     * Set by readSegments to the path it was given, even when that path turns out to be null or
     * missing.
     */
    public String filePath = null;

    /**
     * Written right after the length in buildIptcBlock and compared byte for byte, in
     * writeMetadata, with the 14 bytes that follow an APP13 marker and length. Changing it changes
     * both what is produced and which existing segments are dropped.
     */
    public final byte[] photoshopHeader = {
            0x50, 0x68, 0x6F, 0x74, 0x6F, 0x73, 0x68, 0x6F, 0x70, 0x20, 0x33,
            0x2E, 0x30, 0x00
    };
    /**
     * Written after photoshopHeader and before the resource id; its 4 bytes are part of totalSize.
     */
    public final byte[] photoshopSignature = {0x38, 0x42, 0x49, 0x4D};
    /**
     * These three fixed records are written verbatim, in this order, after the four-byte resource
     * data size. Their lengths (7, 8 and 7 bytes) are part of sizeOfMetadataRecords even when
     * iptcData is null.
     */
    public final byte[] envelopeRecord = {0x1C, 0x01, 0x00, 0x00, 0x02, 0x00, 0x03};
    public final byte[] charsetRecord = {0x1C, 0x01, 0x5A, 0x00, 0x03, 0x1B, 0x25, 0x47};
    public final byte[] applicationRecordVersion = {0x1C, 0x02, 0x00, 0x00, 0x02, 0x00, 0x03};
    /**
     * Precedes every field record. Its 2 bytes plus the 1 + 2 bytes taken from each encoder make
     * the 5 bytes per record that the size sum adds on top of the payload.
     */
    public final byte[] dataSetPrefix = {0x1C, 0x02};

    /**
     * Single zero byte appended when the record data has an odd length, so the block ends on an
     * even byte count.
     */
    public final byte[] padding = {0x00};
    /**
     * Raw map from APP1 identifier strings, and the key APP0_LAST in readSegments, to
     * IntHolder(1). Every value put here is IntHolder(1), so the keys alone record which segments
     * were seen.
     */
    public HashMap segments = new HashMap();
    /**
     * Text after the first NUL of an XMP APP1 segment found by readSegments. It is null when the
     * last read found none or readSegments has not run.
     */
    public String xmpContent = null;

    /**
     * Builds the whole APP13 segment, marker included. First it encodes each non-null field into a
     * record and sums the payload lengths; then it adds the fixed parts to get the sizes,
     * allocates exactly that many bytes and writes everything in order. The returned buffer is
     * flipped, ready for a channel write.
     */
    public final ByteBuffer buildIptcBlock(IptcData iptcData) {
        int sizeOfMetadataRecords = 0;
        short paddingOffset = 0;

        // Records keep the order of the checks below, which is their order in the block. Each
        // record is counted in the size just before it is added, so the sum and the list stay in
        // step.
        List<TruncatingUtf8Encoder> metadataRecords = new ArrayList<>();
        // With a null iptcData no field records are built, and the block carries only the header
        // and the three fixed records.
        if (iptcData != null) {
            if (iptcData.description != null) {
                // Each field passes its own dataset number as the first argument and a per-field
                // number as the third, for example 2000 here and 3 for category. Only payload,
                // oneByteBuffer and twoByteBuffer of the result are used later.
                TruncatingUtf8Encoder excerptRecord =
                        new TruncatingUtf8Encoder((byte) 0x78, iptcData.description, 2000);
                sizeOfMetadataRecords += (short)(excerptRecord.payload.length);
                metadataRecords.add(excerptRecord);
            }
            if (iptcData.captionWriter != null) {
                TruncatingUtf8Encoder contactRecord =
                        new TruncatingUtf8Encoder((byte) 0x7A, iptcData.captionWriter, 300);
                sizeOfMetadataRecords += (short)(contactRecord.payload.length);
                metadataRecords.add(contactRecord);
            }
            if (iptcData.headline != null) {
                TruncatingUtf8Encoder headlineRecord =
                        new TruncatingUtf8Encoder((byte) 0x69, iptcData.headline, 256);
                sizeOfMetadataRecords += (short)(headlineRecord.payload.length);
                metadataRecords.add(headlineRecord);
            }
            if (iptcData.subject != null) {
                TruncatingUtf8Encoder keywordRecord =
                        new TruncatingUtf8Encoder((byte) 0x19, iptcData.subject, 64);
                sizeOfMetadataRecords += (short)(keywordRecord.payload.length);
                metadataRecords.add(keywordRecord);
            }
            if (iptcData.creator != null) {
                TruncatingUtf8Encoder authorRecord =
                        new TruncatingUtf8Encoder((byte) 0x50, iptcData.creator, 300);
                sizeOfMetadataRecords += (short)(authorRecord.payload.length);
                metadataRecords.add(authorRecord);
            }
            if (iptcData.authorsPosition != null) {
                TruncatingUtf8Encoder authorPositionRecord =
                        new TruncatingUtf8Encoder((byte) 0x55, iptcData.authorsPosition, 300);
                sizeOfMetadataRecords += (short)(authorPositionRecord.payload.length);
                metadataRecords.add(authorPositionRecord);
            }
            if (iptcData.rights != null) {
                TruncatingUtf8Encoder copyrightRecord =
                        new TruncatingUtf8Encoder((byte) 0x74, iptcData.rights, 128);
                sizeOfMetadataRecords += (short)(copyrightRecord.payload.length);
                metadataRecords.add(copyrightRecord);
            }
            if (iptcData.credit != null) {
                TruncatingUtf8Encoder byLineRecord =
                        new TruncatingUtf8Encoder((byte) 0x6E, iptcData.credit, 300);
                sizeOfMetadataRecords += (short)(byLineRecord.payload.length);
                metadataRecords.add(byLineRecord);
            }
            if (iptcData.source != null) {
                TruncatingUtf8Encoder creditRecord =
                        new TruncatingUtf8Encoder((byte) 0x73, iptcData.source, 32);
                sizeOfMetadataRecords += (short)(creditRecord.payload.length);
                metadataRecords.add(creditRecord);
            }
            if (iptcData.title != null) {
                TruncatingUtf8Encoder titleRecord =
                        new TruncatingUtf8Encoder((byte) 0x05, iptcData.title, 64);
                sizeOfMetadataRecords += (short)(titleRecord.payload.length);
                metadataRecords.add(titleRecord);
            }
            if (iptcData.transmissionReference != null) {
                TruncatingUtf8Encoder originalTransmissionRefRecord =
                        new TruncatingUtf8Encoder((byte) 0x67, iptcData.transmissionReference, 300);
                sizeOfMetadataRecords += (short)(originalTransmissionRefRecord.payload.length);
                metadataRecords.add(originalTransmissionRefRecord);
            }
            if (iptcData.instructions != null) {
                TruncatingUtf8Encoder instructionsRecord =
                        new TruncatingUtf8Encoder((byte) 0x28, iptcData.instructions, 256);
                sizeOfMetadataRecords += (short)(
                        instructionsRecord.payload.length);
                metadataRecords.add(instructionsRecord);
            }
            if (iptcData.category != null) {
                TruncatingUtf8Encoder categoryRecord =
                        new TruncatingUtf8Encoder((byte) 0x0F, iptcData.category, 3);
                sizeOfMetadataRecords += (short)(categoryRecord.payload.length);
                metadataRecords.add(categoryRecord);
            }
            if (iptcData.supplementalCategories != null) {
                TruncatingUtf8Encoder supplementalCategoryRecord =
                        new TruncatingUtf8Encoder((byte) 0x14, iptcData.supplementalCategories, 32);
                sizeOfMetadataRecords += (short)(
                        supplementalCategoryRecord.payload.length);
                metadataRecords.add(supplementalCategoryRecord);
            }
            // Urgency is kept only if it encodes to exactly one UTF-8 byte; any other length drops
            // the field silently instead of passing it to the encoder.
            if (iptcData.urgency != null &&
                    iptcData.urgency.getBytes(StandardCharsets.UTF_8).length == 1) {
                TruncatingUtf8Encoder prOrientationRecord =
                        new TruncatingUtf8Encoder((byte) 0x0A, iptcData.urgency, 1);
                sizeOfMetadataRecords += (short)(prOrientationRecord.payload.length);
                metadataRecords.add(prOrientationRecord);
            }
            if (iptcData.city != null) {
                TruncatingUtf8Encoder cityRecord =
                        new TruncatingUtf8Encoder((byte) 0x5A, iptcData.city, 300);
                sizeOfMetadataRecords += (short)(cityRecord.payload.length);
                metadataRecords.add(cityRecord);
            }
            if (iptcData.location != null) {
                TruncatingUtf8Encoder subLocationRecord =
                        new TruncatingUtf8Encoder((byte) 0x5C, iptcData.location, 32);
                sizeOfMetadataRecords += (short)(subLocationRecord.payload.length);
                metadataRecords.add(subLocationRecord);
            }
            if (iptcData.state != null) {
                TruncatingUtf8Encoder stateRecord =
                        new TruncatingUtf8Encoder((byte) 0x5F, iptcData.state, 32);
                sizeOfMetadataRecords += (short)(stateRecord.payload.length);
                metadataRecords.add(stateRecord);
            }
            if (iptcData.country != null) {
                TruncatingUtf8Encoder countryRecord =
                        new TruncatingUtf8Encoder((byte) 0x65, iptcData.country, 64);
                sizeOfMetadataRecords += (short)(countryRecord.payload.length);
                metadataRecords.add(countryRecord);
            }
            // The country code is kept only when it is exactly three UTF-8 bytes long; otherwise
            // no record is written for it.
            if (iptcData.countryCode != null &&
                    iptcData.countryCode.getBytes(StandardCharsets.UTF_8).length == 3) {
                TruncatingUtf8Encoder iso3616CountryCodeRecord =
                        new TruncatingUtf8Encoder((byte) 0x64, iptcData.countryCode, 3);
                sizeOfMetadataRecords += (short)(iso3616CountryCodeRecord.payload.length);
                metadataRecords.add(iso3616CountryCodeRecord);
            }
        }

        // Calculate sizeOfMetadataRecords
        sizeOfMetadataRecords +=
                envelopeRecord.length + charsetRecord.length + applicationRecordVersion.length +
                        ((dataSetPrefix.length + 3) * metadataRecords.size());

        // Worked example: one description record with a 10-byte payload gives 10 + 7 + 8 + 7 + 5 =
        // 37 bytes of record data. That is odd, so one padding byte is appended.
        paddingOffset = 0;
        if ((sizeOfMetadataRecords %2) == 1) {
            paddingOffset = 1;
        }

        // Calculate totalSize: segment size field, header, signature,
        // resourceId, resource padding, resourceDataSize and the records
        short totalSize = (short)(
                (Short.BYTES) + photoshopHeader.length + photoshopSignature.length +
                        (2 * Short.BYTES) +
                        Integer.BYTES + sizeOfMetadataRecords);

        // Set padding
        if (paddingOffset == 1) {
            // Continuing the example, totalSize is 2 + 14 + 4 + 4 + 4 + 37 = 65, plus 1 padding
            // byte = 66. It counts the two-byte length field itself but not the marker, matching
            // what a JPEG length field carries.
            totalSize += (short)padding.length;
        }

        // outputByteData is only scratch space: each short or int is written into its first bytes
        // and copied from there. The ByteBuffer gets the marker's 2 bytes on top of totalSize,
        // which is 68 bytes in the example.
        byte[] outputByteData = new byte[Short.BYTES + totalSize];
        ByteBuffer data = ByteBuffer.allocate(Short.BYTES + totalSize);

        // Insert APP13 marker and segment size
        short placeholder = (short)0xffed;
        // The marker goes in first, then totalSize as the segment length; each put copies the
        // first two scratch bytes just filled.
        ByteUtils.writeShort(placeholder, outputByteData);
        data.put(outputByteData, 0, Short.BYTES);
        ByteUtils.writeShort(totalSize, outputByteData);
        data.put(outputByteData, 0, Short.BYTES);

        // Insert photoshopHeader
        data.put(photoshopHeader, 0, photoshopHeader.length);

        // Insert photoshopSignature
        data.put(photoshopSignature, 0, photoshopSignature.length);

        // Insert resourceId
        short resourceIdIiptc = 0x0404;
        // The resource id and a zero short follow the signature; together they are the 2 *
        // Short.BYTES term of totalSize.
        ByteUtils.writeShort(resourceIdIiptc, outputByteData);
        data.put(outputByteData, 0, Short.BYTES);

        // Insert padding
        short resourcePadDefaultOffset = 0;
        ByteUtils.writeShort(resourcePadDefaultOffset, outputByteData);
        data.put(outputByteData, 0, Short.BYTES);

        // Insert resourceDataSize
        if (outputByteData.length >= 4) {
            // The record data size is stored big-endian by hand and excludes the padding byte; a
            // size of 300 becomes 00 00 01 2C.
            outputByteData[0] = (byte)((sizeOfMetadataRecords & 0xFF000000) >> 24);
            outputByteData[1] = (byte)((sizeOfMetadataRecords & 0x00FF0000) >> 16);
            outputByteData[2] = (byte)((sizeOfMetadataRecords & 0x0000FF00) >> 8);
            outputByteData[3] = (byte)(sizeOfMetadataRecords & 0x000000FF);
        }
        data.put(outputByteData, 0, Integer.BYTES);

        // Insert envelopeRecord
        data.put(envelopeRecord, 0, envelopeRecord.length);

        // Insert charsetRecord
        data.put(charsetRecord, 0, charsetRecord.length);

        // Insert applicationRecordVersion
        data.put(applicationRecordVersion, 0, applicationRecordVersion.length);

        // Insert all TruncatingUtf8Encoder records recorded above
        for (TruncatingUtf8Encoder metadata : metadataRecords) {
            // Insert dataSetPrefix
            data.put(dataSetPrefix, 0, dataSetPrefix.length);
            // Insert TruncatingUtf8Encoder record
            data.put(metadata.oneByteBuffer,0, 1);
            // After dataSetPrefix come one byte from oneByteBuffer and two from twoByteBuffer,
            // matching the 3 bytes per record in the size sum, and then the payload.
            data.put(metadata.twoByteBuffer, 0, 2);
            data.put(metadata.payload, 0, metadata.payload.length);
        }

        if (paddingOffset == 1) {
            // Written only in the odd case decided above, so the bytes written equal the allocated
            // capacity.
            data.put(padding, 0, padding.length);
        }

        ((Buffer) data).flip();

        // writeMetadata passes this buffer straight to the output channel; the flip above is what
        // lets that write see all the bytes.
        return data;
    }

    /**
     * Walks the marker chain of sourcePath and sums sizes. Each APP13 adds its length field plus 2
     * for the marker, and the first APP1 whose identifier matches the XMP identifier adds its
     * length field alone and ends the walk. Returns -1 if the file is missing and 0 if neither
     * kind is seen.
     */
    public final int getXmpSegmentLength(String sourcePath) throws IOException {
        int segmentSize = 0;

        int segmentBeginOffset = 0;
        boolean isEndSegment = false;

        File imageFile = new File(sourcePath);

        if (!imageFile.exists()) {
            return -1;
        }

        // Reads use absolute positions, so the walk never relies on the channel's own position.
        FileInputStream fis = new FileInputStream(imageFile);
        FileChannel channel = fis.getChannel();

        do {
            ByteBuffer iso8859_1Buffer;
            ByteBuffer buffer;
            byte[] bytes;
            int begin;
            String segmentIdentifier;

            // The walk stops on the XMP flag or once the offset passes file length + 2. Markers
            // other than APP0, APP1 and APP13 fall to default and move the offset by only the two
            // marker bytes.
            if (!((long)segmentBeginOffset < (imageFile.length() + 2)) ||
                    isEndSegment) {
                break;
            }

            // JPEG Marker sizes = 2
            buffer = ByteBuffer.allocate(2);
            // Read the next JPEG Marker
            channel.read(buffer, (long)segmentBeginOffset);
            bytes = buffer.array();
            // segmentMarker is a signed short, so the cases compare against (short) casts and
            // lengths are masked with 0xffff before use.
            short segmentMarker = ByteUtils.readShort(bytes);

            // Jump ahead to segment size location
            segmentBeginOffset = segmentBeginOffset + 2;

            short segSize = 0;
            switch (segmentMarker) {

                //  APP0
                case (short) 0xFFE0:
                    Integer.toHexString(segmentMarker & 0xffff);
                    // Read size of JPEG segment
                    buffer = ByteBuffer.allocate(2);
                    channel.read(buffer, (long)segmentBeginOffset);

                    // The length counts its own two bytes, so adding it to the offset of the
                    // length field lands on the next marker. For example, APP0 at offset 2 with
                    // length 16 moves the offset from 4 to 20.
                    segSize = ByteUtils.readShort(buffer.array());
                    // Increment Offset
                    segmentBeginOffset = segmentBeginOffset + (segSize & 0xffff);
                    break;

                //  APP1
                case (short) 0xFFE1:
                    Integer.toHexString(segmentBeginOffset & 0xffff);

                    // Read size of JPEG segment
                    //  size sizes = 2
                    buffer = ByteBuffer.allocate(2);
                    channel.read(buffer, (long)segmentBeginOffset);

                    segSize = ByteUtils.readShort(buffer.array());

                    // Read segment
                    iso8859_1Buffer = ByteBuffer.allocate ((segSize & 0xFFFF) - Short.BYTES);
                    // The payload after the length field, length - 2 bytes, is read whole so the
                    // identifier can be cut from its start.
                    channel.read(iso8859_1Buffer, (long)(segmentBeginOffset + Short.BYTES));

                    // Finds the first NUL and leaves begin one below it, so begin + 1 is the
                    // identifier length. For Exif followed by a NUL, the NUL is at 4, begin
                    // becomes 3 and the string is the 4 bytes before it. With no NUL, begin ends
                    // at the array length and the min keeps the whole payload.
                    for (begin = 0; begin < iso8859_1Buffer.array().length; begin++) {
                        if ((iso8859_1Buffer.array())[begin] == '\0') {
                            begin = begin - 1;
                            break;
                        }
                    }

                    segmentIdentifier =
                            new String(iso8859_1Buffer.array(), 0,
                                    Math.min(begin + 1, iso8859_1Buffer.array().length));

                    // Every APP1 identifier met on the way is recorded, including those before the
                    // XMP segment.
                    segments.put(segmentIdentifier, new IntHolder(1));

                    if (segmentIdentifier.compareToIgnoreCase("http://ns.adobe.com/xap/1.0/")
                            == 0) {
                        // Only the length field is added here, without the 2 marker bytes counted
                        // for APP13; the flag ends the loop at its next check.
                        segmentSize += (segSize & 0xffff);
                        isEndSegment = true;
                    }

                    // Increment offset
                    segmentBeginOffset = segmentBeginOffset + (segSize & 0xffff);
                    break;

                //  APP13: Read from IPTC headers
                case (short) 0xFFED:
                    buffer = ByteBuffer.allocate(2);

                    // Read size of JPEG segment
                    channel.read(buffer, (long)segmentBeginOffset);

                    segSize = ByteUtils.readShort(buffer.array());
                    // APP13 contributes marker plus length, so a segment with length 100 adds 102.
                    segmentSize += ((segSize & 0xffff) + 2);

                    segmentBeginOffset = segmentBeginOffset + (segSize & 0xffff);
                    break;
                // This includes SOI at offset 0: the offset just moves past its two bytes, so the
                // walk reaches the first segment at 2.
                default:
                    break;
            }
        } while (true);

        fis.close();

        return segmentSize;
    }

    /**
     * Scans sourcePath once, storing it in filePath and rebuilding segments and xmpContent.
     * Returns false when the path is null or the file is missing; otherwise it returns true
     * whether or not any APP1 or XMP data was found. The scan stops at the first listed frame,
     * table, scan or APP2 to APP15 marker (other than APP13), or once the offset passes file
     * length + 2.
     */
    public final boolean readSegments(String sourcePath) throws IOException {

        boolean shouldContinue = true;

        // filePath is updated before the null check, so a null argument also clears it.
        filePath = sourcePath;
        if (filePath == null) {
            return false;
        }

        // Clearing keeps the same map object in place; only a null map is recreated.
        if (segments == null) {
            segments = new HashMap();
        } else {
            segments.clear();
        }

        // Reset up front so a file without an XMP segment does not keep the previous file's text.
        xmpContent = null;

        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            return false;
        }

        FileInputStream fis = new FileInputStream(imageFile);
        FileChannel channel = fis.getChannel();

        int segmentBeginOffset = 0;

        do {
            byte[] bytes;
            ByteBuffer buffer;
            ByteBuffer buffer2;
            int startNullBytePlus1Offset = -1;
            int begin;
            String segmentIdentifier;

            // The else branch ends the loop once the offset passes file length + 2; the stop
            // markers below also turn shouldContinue off.
            if (((long)segmentBeginOffset < (imageFile.length() + 2)) &&
                    shouldContinue) {
                // JPEG Marker sizes = 2
                buffer = ByteBuffer.allocate(2);
                // Read the next JPEG Marker
                channel.read(buffer, (long)segmentBeginOffset);
                bytes = buffer.array();

                short segmentMarker = ByteUtils.readShort(bytes);

                // Jump ahead to segment size location
                segmentBeginOffset = segmentBeginOffset + 2;

                short segSize = 0;
                switch (segmentMarker) {
                    //  SOI
                    case (short) 0xFFD8:
                        Integer.toHexString(segmentBeginOffset & 0xffff);
                        break;
                    //  EOI
                    case (short) 0xFFD9:
                        Integer.toHexString((segmentBeginOffset - 2) & 0xffff);
                        break;
                    //  APP0
                    case (short) 0xFFE0:
                        Integer.toHexString(segmentMarker & 0xffff);

                        // Read size of JPEG segment
                        //  size sizes = 2
                        buffer = ByteBuffer.allocate(2);
                        channel.read(buffer, (long)segmentBeginOffset);

                        // Each APP0 is noted under the key APP0_LAST, and repeated APP0 segments
                        // just put the same key again. The offset then skips the segment by its
                        // length.
                        segSize = ByteUtils.readShort(buffer.array());

                        // Set JPEG header marker in segments
                        segments.put("APP0_LAST", new IntHolder(1));

                        // Increment offset
                        segmentBeginOffset = segmentBeginOffset + (segSize & 0xffff);
                        break;
                    //  APP1
                    case (short) 0xFFE1:
                        Integer.toHexString(segmentBeginOffset & 0xffff);
                        // Read size of JPEG segment
                        //  size sizes = 2
                        buffer = ByteBuffer.allocate(2);
                        channel.read(buffer, (long)segmentBeginOffset);

                        segSize = ByteUtils.readShort(buffer.array());

                        // Read segment
                        buffer2 = ByteBuffer.allocate ((segSize & 0xFFFF) - Short.BYTES);
                        // startNullBytePlus1Offset stays -1 unless a NUL is found, which keeps the
                        // XMP branch below from running on a payload with no separator.
                        channel.read(buffer2, (long)(segmentBeginOffset + Short.BYTES));

                        for (begin = 0; begin < buffer2.array().length; begin++) {
                            if ((buffer2.array())[begin] == '\0') {
                                // This is the offset of the first byte after the NUL, where the
                                // XMP text starts. For example, a 28-byte identifier puts the NUL
                                // at 28 and the text at 29.
                                startNullBytePlus1Offset = begin + 1;
                                begin = begin - 1;
                                break;
                            }
                        }

                        segmentIdentifier =
                                new String(buffer2.array(), 0,
                                        Math.min(begin + 1, buffer2.array().length));

                        segments.put(segmentIdentifier, new IntHolder(1));

                        // Exif segments are only recorded in segments; the empty branch keeps them
                        // out of the XMP check.
                        if (segmentIdentifier.compareToIgnoreCase("Exif")
                                == 0) {
                            // Do nothing
                        } else if (startNullBytePlus1Offset > 0 && segmentIdentifier.compareToIgnoreCase(
                                "http://ns.adobe.com/xap/1.0/")
                                == 0) {
                            // xmpContent takes every byte from after the NUL to the end of the
                            // payload, decoded with the platform default charset. A later XMP APP1
                            // overwrites an earlier one.
                            xmpContent =
                                    new String(buffer2.array(),
                                            startNullBytePlus1Offset,
                                            buffer2.array().length - startNullBytePlus1Offset);
                        }

                        // Increment offset
                        segmentBeginOffset = segmentBeginOffset + (segSize & 0xffff);
                        break;
                    //  APP13: Read from IPTC headers
                    case (short) 0xFFED:
                        Integer.toHexString(segmentBeginOffset & 0xffff);
                        buffer = ByteBuffer.allocate(2);
                        // Read size of JPEG segment
                        channel.read(buffer, (long)segmentBeginOffset);

                        // APP13 segments are skipped by their length without being recorded.
                        segSize = ByteUtils.readShort(buffer.array());

                        // Increment offset
                        segmentBeginOffset = segmentBeginOffset + (segSize & 0xffff);
                        break;
                    //  SOF0, DHT, DRI, SOS, DQT and APP2 to APP15 (except APP13) end the scan
                    case (short) 0xFFC0:
                    case (short) 0xFFC4:
                    case (short) 0xFFDD:
                    case (short) 0xFFDA:
                    case (short) 0xFFDB:
                    case (short) 0xFFE2:
                    case (short) 0xFFE3:
                    case (short) 0xFFE4:
                    case (short) 0xFFE5:
                    case (short) 0xFFE6:
                    case (short) 0xFFE7:
                    case (short) 0xFFE8:
                    case (short) 0xFFE9:
                    case (short) 0xFFEA:
                    case (short) 0xFFEB:
                    case (short) 0xFFEC:
                    case (short) 0xFFEE:
                    case (short) 0xFFEF:
                        Integer.toHexString(segmentMarker & 0xffff);
                        // These markers end the scan, so APP1 segments after them are never seen.
                        shouldContinue = false;
                        break;
                    default:
                        // Unlisted markers advance just two bytes and the scan goes on.
                        break;
                }
            } else {
                shouldContinue = false;
            }
        } while (shouldContinue);

        fis.close();

        // true only means the file existed and was scanned.
        return true;
    }

    /**
     * Rewrites destinationPath in place with the IPTC block built from iptcData. The file is
     * renamed into the IIMDataCache directory as tmp.jpg and its segments are copied back to a new
     * file at the original path. Existing APP13 segments with the Photoshop header are dropped,
     * and the new block goes in before the first XMP APP1. If that APP1 is never reached, or a
     * copy step throws, the new file is deleted and tmp.jpg is renamed back.
     */
    public final void writeMetadata(IptcData iptcData, String destinationPath)
            throws IOException {
        // Every call uses the single cache path tmp.jpg, so the lock keeps two writes that take
        // ByteUtils.lock from using it at once.
        synchronized (ByteUtils.lock) {
            File imageFile =
                    new File(destinationPath);

            // Nothing is written in output mode 1
            if (AppSettings.INSTANCE.getIptcOutputMode() == 1) {
                return;
            }

            // If image file does not exists, return
            if (!imageFile.exists()) {
                return;
            }

            // Checked before anything is moved, so a null iptcData leaves the file untouched.
            if (iptcData == null) {
                return;
            }

            // The cache lives under the application's files directory; if it cannot be created,
            // the method returns before touching the image.
            File tmpDirCacheDir =
                    new File(MIXApp.getInstance().getApplicationContext().getFilesDir(),
                            "IIMDataCache");

            if (!tmpDirCacheDir.exists()) { // Cache directory does not exist
                if (!tmpDirCacheDir.mkdirs()) {
                    return;
                }
            }

            File tmpDirCacheFile =
                    new File(tmpDirCacheDir, "tmp.jpg");

            try {
                // renameTo reports failure by returning false, so failure is turned into an
                // exception to share one cleanup path. That path deletes any existing tmp.jpg and
                // removes the directory if it is empty.
                if (!imageFile.renameTo(tmpDirCacheFile)) {
                    throw new Exception();
                }
            } catch (Exception e) {
                if (tmpDirCacheFile.exists()) {
                    tmpDirCacheFile.delete();
                }
                if (tmpDirCacheDir.exists()) {
                    tmpDirCacheDir.delete();
                }
                return;
            }

            // From here on the original bytes exist only in tmp.jpg, until the finally block
            // decides whether to keep the new file or rename tmp.jpg back.
            FileInputStream fis = new FileInputStream(tmpDirCacheFile);
            FileChannel iChannel = fis.getChannel();

            File cfmoImageFile = new File(destinationPath);
            // An empty file is recreated at the original path, and the loop below fills it.
            cfmoImageFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(cfmoImageFile);
            FileChannel oChannel = fos.getChannel();

            int segmentBeginOffset = 0;
            boolean shouldContinue = true;

            // Becomes true only when the block is written before an XMP APP1; the finally block
            // uses it to keep or undo the rewrite.
            boolean isIptcDataWritten = false;

            try {
                // Offsets are absolute positions in tmp.jpg, while writes append to the output
                // channel in the order the cases run.
                while (((long)segmentBeginOffset < tmpDirCacheFile.length())
                        && shouldContinue) {
                    try {
                        ByteBuffer buffer;
                        ByteBuffer buffer2;
                        ByteBuffer buffer3;
                        int sizeOfJpegSegment;
                        short segSize;
                        byte[] bytes;

                        buffer = ByteBuffer.allocate(2);
                        // Read the next JPEG Marker
                        iChannel.read(buffer, (long) segmentBeginOffset);
                        // The flip after this read makes the two marker bytes readable again, so
                        // later oChannel.write(buffer) calls copy the marker; without the flip
                        // those writes would copy nothing.
                        short segmentMarker = ByteUtils.readShort(buffer.array());
                        ((Buffer) buffer).flip();

                        switch (segmentMarker) {

                            //  APP1
                            case (short) 0xFFE1: {
                                Integer.toHexString(segmentBeginOffset & 0xffff);

                                // An XMP APP1 is recognised by the identifier bytes after its
                                // marker and length, so the read covers 4 extra bytes and the
                                // comparison skips them.
                                byte[] xmpArr = "http://ns.adobe.com/xap/1.0/"
                                        .getBytes(StandardCharsets.UTF_8);

                                buffer3 = ByteBuffer.allocate(xmpArr.length + 4);
                                // Read segment
                                iChannel.read(buffer3, (long)(segmentBeginOffset));

                                bytes = buffer3.array();

                                byte[] xmpStripeByteArray =
                                        Arrays.copyOfRange(bytes, 4, bytes.length);
                                boolean isXmpString = Arrays.equals(xmpStripeByteArray, xmpArr);

                                // Write the IPTC block before the XMP segment
                                if (isXmpString && !isIptcDataWritten) {
                                    // The whole new APP13 segment, marker included, goes out
                                    // before this APP1's marker. isIptcDataWritten keeps later XMP
                                    // segments from getting a second copy.
                                    ByteBuffer finalBuffer =
                                            buildIptcBlock(iptcData);
                                    oChannel.write(finalBuffer);
                                    isIptcDataWritten = true;
                                }

                                // Next come the APP1 marker and then, through transferTo from
                                // offset + 2, the length field and payload.
                                oChannel.write(buffer);

                                buffer2 = ByteBuffer.allocate(2);
                                // Read size of JPEG segment
                                iChannel.read(buffer2, (long) (segmentBeginOffset + 2));

                                sizeOfJpegSegment =
                                        ByteUtils.readShort(buffer2.array())
                                                & 0xffff;
                                // transferTo copies exactly sizeOfJpegSegment bytes starting at
                                // the length field. For length 0x1000 it copies 4096 bytes, and
                                // the next marker is at offset + 2 + 4096.
                                iChannel.transferTo((long) (segmentBeginOffset + 2),
                                        (long)sizeOfJpegSegment, oChannel);

                                // Increment offset
                                segmentBeginOffset =
                                        segmentBeginOffset + 2 + sizeOfJpegSegment;

                            }
                            break;
                            //  APP13
                            case (short) 0xFFED: {
                                Integer.toHexString(segmentBeginOffset & 0xffff);

                                // An APP13 is judged by whether the 14 bytes after its marker and
                                // length match photoshopHeader.
                                bytes = this.photoshopHeader;
                                buffer3 = ByteBuffer.allocate(bytes.length + 4);
                                // Read segment
                                iChannel.read(buffer3, (long)(segmentBeginOffset));

                                byte[] arrayBytes = buffer3.array();
                                byte[] arrayBytesStripe =
                                        Arrays.copyOfRange(arrayBytes, 4, arrayBytes.length);
                                boolean isPhotoShopHeaderItem =
                                        Arrays.equals(arrayBytesStripe, bytes);

                                // Skip an existing Photoshop IPTC segment
                                if (isPhotoShopHeaderItem) {
                                    // Matching segments are skipped: nothing is written, not even
                                    // the marker, so the output holds no earlier copy of such a
                                    // block.
                                    buffer2 = ByteBuffer.allocate(2);
                                    // Read size of JPEG segment
                                    iChannel.read(buffer2, (long)(segmentBeginOffset + 2));

                                    sizeOfJpegSegment = ByteUtils.readShort(buffer2.array()) & 0xffff;
                                    segmentBeginOffset =
                                            segmentBeginOffset + 2 + sizeOfJpegSegment;
                                    // This break leaves the switch, skipping the copy below.
                                    break;
                                }

                                // Write segment marker
                                oChannel.write(buffer);

                                // Other APP13 segments are copied unchanged, marker first, the
                                // same way APP0 is.
                                buffer2 = ByteBuffer.allocate(2);

                                // Read size of JPEG segment
                                iChannel.read(buffer2, (long) (segmentBeginOffset + 2));

                                segSize = ByteUtils.readShort(buffer2.array());

                                sizeOfJpegSegment = segSize & 0xffff;

                                iChannel.transferTo((long) (segmentBeginOffset + 2),
                                        (long)sizeOfJpegSegment, oChannel);

                                // Increment offset
                                segmentBeginOffset =
                                        segmentBeginOffset + 2 + sizeOfJpegSegment;
                            }
                            break;
                            //  APP0
                            case (short) 0xFFE0: {
                                Integer.toHexString(segmentBeginOffset & 0xffff);
                                // APP0 is copied as-is: the marker, then the length field and
                                // payload.
                                oChannel.write(buffer);

                                buffer2 = ByteBuffer.allocate(2);
                                // Read size of JPEG segment
                                iChannel.read(buffer2, (long)(segmentBeginOffset + 2));

                                sizeOfJpegSegment = ByteUtils.readShort(buffer2.array()) & 0xffff;
                                iChannel.transferTo((long)(segmentBeginOffset + 2),
                                        (long)sizeOfJpegSegment, oChannel);

                                // Increment offset
                                segmentBeginOffset =
                                        segmentBeginOffset + 2 + sizeOfJpegSegment;
                            }
                            break;
                            //  SOF0, DHT, DRI, SOS, DQT and APP2 to APP15 (except APP13):
                            //  copy the rest of the file unchanged
                            case (short) 0xFFC0:
                            case (short) 0xFFC4:
                            case (short) 0xFFDD:
                            case (short) 0xFFDA:
                            case (short) 0xFFDB:
                            case (short) 0xFFE2:
                            case (short) 0xFFE3:
                            case (short) 0xFFE4:
                            case (short) 0xFFE5:
                            case (short) 0xFFE6:
                            case (short) 0xFFE7:
                            case (short) 0xFFE8:
                            case (short) 0xFFE9:
                            case (short) 0xFFEA:
                            case (short) 0xFFEB:
                            case (short) 0xFFEC:
                            case (short) 0xFFEE:
                            case (short) 0xFFEF: {
                                Integer.toHexString(segmentMarker & 0xffff);
                                // From the first listed marker on, the rest of tmp.jpg is copied
                                // in one transfer and the loop ends. An XMP APP1 after these
                                // markers therefore never triggers the insert.
                                iChannel.transferTo(
                                        (long)segmentBeginOffset,
                                        (long)(tmpDirCacheFile.length() - segmentBeginOffset), oChannel);
                                shouldContinue = false;
                            }
                            break;
                            default: {
                                // Unlisted markers, SOI among them, are copied as two bytes, and
                                // the walk resumes right after them.
                                oChannel.write(buffer);

                                // Increment offset - 2
                                segmentBeginOffset += 2;
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        // Restore the original image below
                        isIptcDataWritten = false;
                        // Any exception marks the rewrite as failed, so the finally block discards
                        // the output and restores tmp.jpg.
                        break;
                    }
                }
            } finally {
                // Streams are closed before any file is deleted or renamed.
                fis.close();
                fos.close();

                // If no IPTC data was written, restore the original image
                if (!isIptcDataWritten) {
                    // imageFile and cfmoImageFile name the same path, so this deletes the output
                    // written so far before the original is renamed back.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    // Restore saved temp file
                    if (tmpDirCacheFile.exists()) {
                        tmpDirCacheFile.renameTo(imageFile);
                    }
                }

                // Delete temp file
                if (tmpDirCacheFile.exists()) {
                    // After a successful rewrite tmp.jpg is the leftover original and is removed
                    // here; after a restore it no longer exists.
                    tmpDirCacheFile.delete();
                }

                if (tmpDirCacheDir.exists()) {
                    // File.delete removes a directory only when it is empty.
                    tmpDirCacheDir.delete();
                }
            }
        }
    }

}
