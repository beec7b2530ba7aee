/*
 * Replacement for the native library MyJniUtil (jp.co.fenrovex.ic.eos.eosremote.MyUtilLib), which
 * no registry serves. A Robolectric shadow registered in src/test/resources/robolectric.properties:
 * it skips System.loadLibrary, and resizeJpegJNI(in, out, width, height, x) decodes the JPEG in and
 * writes out as a JPEG of width x height pixels, as its callers ask (both pass the size they worked
 * out as the third and fourth argument). It returns 0, -1 when in is no readable image or the size
 * is not positive, -2 when out cannot be written.
 */
package jp.co.fenrovex.ic.eos.eosremote;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(MyUtilLib.class)
public class ShadowMyUtilLib {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int resizeJpegJNI(String sInFileName, String sOutFileName, int resizedWidth, int width, int height) {
        if (sInFileName == null || sOutFileName == null || resizedWidth <= 0 || width <= 0) {
            return -1;
        }
        BufferedImage source;
        try {
            source = ImageIO.read(new File(sInFileName));
        } catch (IOException e) {
            return -1;
        }
        if (source == null) {
            return -1;
        }
        BufferedImage scaled = new BufferedImage(resizedWidth, width, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, resizedWidth, width, null);
        graphics.dispose();
        try {
            File out = new File(sOutFileName);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            return ImageIO.write(scaled, "jpg", out) ? 0 : -2;
        } catch (IOException e) {
            return -2;
        }
    }
}
