/*
 * File services used around transfers: free space of the app's files storage, a cache work folder
 * with plain copies into it, the app's label, a DocumentFile for a picked URI, and a preset
 * properties file encrypted with AES-GCM under a random key kept in the no-backup folder. The
 * preset layout is the four-byte magic, a 12-byte IV, then the ciphertext with its 16-byte tag;
 * writeSealedPresets makes it, isSealedPresetFile checks the magic, readSealedPresets decrypts it,
 * and both of the latter two get the key from presetKey.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * Static helpers of the app that the obfuscator gathered under this name: free storage, the
 * transfer work folder and the copies made into it, the folder name used in a chosen storage
 * tree, a document for a picked URI and the preset cache file form.
 */
public final class f4 {

    /** First bytes of a preset file written by writeSealedPresets(). */
    private static final byte[] PRESET_MAGIC = {'P', 'R', 'S', '1'};

    /** Bytes free for the app on the storage that holds its files. */
    public static long usableSpace() {
        // Measured on the volume of the files folder, so space on other storage is not counted.
        return MIXApp.getInstance().getFilesDir().getUsableSpace();
    }

    /** The work folder that files are copied into before they are sent (created on demand). */
    public static File transferWorkDir() {
        // The folder lives under the cache folder, which the system may clear when space runs
        // short.
        File dir = new File(MIXApp.getInstance().getCacheDir(), "transfer");
        if (!dir.exists()) {
            // The result of mkdirs is not checked here; callers see a failure through
            // dir.exists(), as copyToWorkDir does.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies the file at path into the work folder under name (the source's own name when name is
     * null) and returns the copy's path. A source already at that place is returned as is; a
     * missing source or a failed copy gives null and leaves no partial copy.
     */
    public static String copyToWorkDir(String path, String name) {
        File dir = transferWorkDir();
        // A null path or a work folder that could not be made gives null before any file is
        // touched.
        if (path == null || !dir.exists()) {
            return null;
        }
        File src = new File(path);
        File dst = new File(dir, name == null ? src.getName() : name);
        // compareTo compares the paths, so copying a work copy onto itself returns its path
        // instead of deleting it first, which would destroy the source.
        if (src.compareTo(dst) == 0) {
            return dst.getAbsolutePath();
        }
        if (!src.exists()) {
            return null;
        }
        // An old copy of the same name is removed first; if that delete fails, opening the output
        // truncates the file anyway.
        if (dst.exists()) {
            dst.delete();
        }
        // Both channels are closed by try-with-resources on every path, the failure path included.
        try (FileChannel from = new FileInputStream(src).getChannel();
             FileChannel to = new FileOutputStream(dst).getChannel()) {
            long size = from.size();
            long offset = 0L;
            // transferTo may move fewer bytes than asked, so it loops; e.g. a 10 MB file moved 8
            // MB then 2 MB ends with offset equal to size, and an empty file skips the loop and
            // gives an empty copy.
            while (offset < size) {
                long written = from.transferTo(offset, size - offset, to);
                // A call that moves nothing would make the loop spin forever, so it is treated as
                // a failure.
                if (written == 0L) {
                    throw new IOException();
                }
                offset += written;
            }
            return dst.getPath();
        } catch (IOException e) {
            // The partial file is removed so that a failed copy does not leave a truncated file
            // behind.
            if (dst.exists()) {
                dst.delete();
            }
            return null;
        }
    }

    /** Removes a copy from the work folder once it was sent. */
    public static void deleteWorkCopy(File file) {
        // A missing file is ignored and the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }

    /** Name of the app's folder inside a storage tree the user chose: the app's label. */
    public static String appLabel() {
        Context context = MIXApp.getInstance().getApplicationContext();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // Converted to a plain String for use as a folder name; any styling of the label is
        // dropped.
        return label == null ? null : label.toString();
    }

    /**
     * The document of a URI the user picked: a folder tree (OPEN_DOCUMENT_TREE) or a single
     * document (OPEN_DOCUMENT).
     */
    public static DocumentFile documentOf(Context context, Uri uri) {
        // A tree URI needs fromTreeUri so that children can be listed and made; any other URI gets
        // a single document, which cannot list children.
        if (DocumentsContract.isTreeUri(uri)) {
            return DocumentFile.fromTreeUri(context, uri);
        }
        return DocumentFile.fromSingleUri(context, uri);
    }

    /** Whether the file holds properties written by writeSealedPresets(). */
    public static boolean isSealedPresetFile(File file) {
        // Only the first four bytes are read, so the check is cheap but does not show that the
        // rest decrypts.
        byte[] head = new byte[PRESET_MAGIC.length];
        try (FileInputStream in = new FileInputStream(file)) {
            // A file shorter than the magic, or a short read, gives false.
            return in.read(head) == head.length && Arrays.equals(head, PRESET_MAGIC);
        } catch (IOException e) {
            // A missing or unreadable file also counts as not sealed.
            return false;
        }
    }

    /** Reads properties written by writeSealedPresets(): magic, 12-byte IV, then the AES-GCM sealed properties text. */
    public static Properties readSealedPresets(File file) throws IOException, GeneralSecurityException {
        // The whole file is read at once; readFully throws EOFException if the file is shorter
        // than its length when read.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        // The IV starts right after the magic, at offset 4, and is 12 bytes long.
        int ivStart = PRESET_MAGIC.length;
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the GCM tag length in bits; the IV is the bytes from offset 4 up to 16 of data.
        cipher.init(Cipher.DECRYPT_MODE, presetKey(), new GCMParameterSpec(128, data, ivStart, 12));
        // The ciphertext starts at offset 16: e.g. a 100-byte file gives 84 bytes of ciphertext
        // and tag, so 68 bytes of text. doFinal throws AEADBadTagException when the bytes or the
        // key do not match, so a changed file or a new key fails here.
        byte[] plain = cipher.doFinal(data, ivStart + 12, data.length - ivStart - 12);
        Properties properties = new Properties();
        // Properties.load on a stream reads the bytes as ISO 8859-1, which matches store on an
        // OutputStream.
        properties.load(new ByteArrayInputStream(plain));
        return properties;
    }

    /** Writes the properties to the file sealed with the app's preset key (see readSealedPresets()). */
    public static void writeSealedPresets(File file, Properties properties) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // store writes an empty comment line and a date comment before the entries.
        properties.store(text, "");
        byte[] iv = new byte[12];
        // A new random IV for each write keeps GCM from reusing an IV under the same key, which
        // would break its guarantees.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, presetKey(), new GCMParameterSpec(128, iv));
        // The result is the ciphertext with the 16-byte tag appended, which readSealedPresets
        // reads from the end.
        byte[] sealed = cipher.doFinal(text.toByteArray());
        // The file is overwritten in place, so an exception during the writes leaves it partly
        // written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PRESET_MAGIC);
            out.write(iv);
            out.write(sealed);
        }
    }

    /** The app's random AES key for preset files, made once and kept in its no-backup folder. */
    private static synchronized SecretKeySpec presetKey() throws IOException, GeneralSecurityException {
        // The method is synchronized on the class, so two threads making the first key do not
        // write different keys in turn.
        File keyFile = new File(MIXApp.getInstance().getNoBackupFilesDir(), "preset.key");
        byte[] key;
        // Only a file of exactly 32 bytes is reused; any other length makes a new key that is
        // written over it, and files sealed with the old key no longer open.
        if (keyFile.exists() && keyFile.length() == 32) {
            key = new byte[32];
            try (DataInputStream in = new DataInputStream(new FileInputStream(keyFile))) {
                in.readFully(key);
            }
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // A 256-bit key gives the 32 bytes that the length check above expects.
            generator.init(256);
            key = generator.generateKey().getEncoded();
            try (FileOutputStream out = new FileOutputStream(keyFile)) {
                out.write(key);
            }
        }
        return new SecretKeySpec(key, "AES");
    }
}
