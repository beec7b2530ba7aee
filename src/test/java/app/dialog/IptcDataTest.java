/*
 * Checks IptcData's round trip between an XMP packet and its public string fields. parse fills the
 * fields from a packet and returns false for text it cannot read. serialize builds a packet from
 * the fields, and parse accepts that packet again. equals treats an empty field like an absent
 * one. Each test uses its own instances, so no state passes between tests.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IptcDataTest {
    /**
     * One packet holds properties in two shapes, as attributes (Rating, Credit) and as elements: a
     * language alternative with a de and an x-default item, an unordered bag of two keywords, and
     * a nested contact structure.
     */
    private static final String CAMERA_XMP = "<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
            + "<rdf:Description rdf:about='' xmlns:xmp='http://ns.adobe.com/xap/1.0/' xmlns:photoshop='http://ns.adobe.com/photoshop/1.0/'"
            + " xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:Iptc4xmpCore='http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/'"
            + " xmp:Rating='3' photoshop:Credit='Old credit'>"
            + "<dc:description><rdf:Alt><rdf:li xml:lang='de'>Hafen</rdf:li><rdf:li xml:lang='x-default'>Harbour</rdf:li></rdf:Alt></dc:description>"
            + "<dc:subject><rdf:Bag><rdf:li>boat</rdf:li><rdf:li>sea</rdf:li></rdf:Bag></dc:subject>"
            + "<Iptc4xmpCore:CreatorContactInfo rdf:parseType='Resource'><Iptc4xmpCore:CiAdrCity>Kobe</Iptc4xmpCore:CiAdrCity></Iptc4xmpCore:CreatorContactInfo>"
            + "</rdf:Description></rdf:RDF></x:xmpmeta>";

    @Test
    public void readsTheIptcPropertiesAndWritesThemBackKeepingTheOtherXmp() {
        IptcData data = new IptcData();
        assertTrue(data.parse(CAMERA_XMP));
        assertEquals("Old credit", data.credit);
        // Of the two language items, the x-default one is read, although the de item comes first
        // in the document.
        assertEquals("Harbour", data.description);
        // The bag's items are joined in document order with a comma and a space.
        assertEquals("boat, sea", data.subject);
        assertEquals("Kobe", data.contactCity);
        assertNull(data.headline);

        data.credit = "New credit";
        data.subject = "boat, sea, dawn";
        // An empty field is not written into the packet, so after the round trip the city reads
        // back as null rather than as an empty string.
        data.contactCity = "";
        IptcData back = new IptcData();
        assertTrue(back.parse(data.serialize()));
        assertEquals("New credit", back.credit);
        assertEquals("boat, sea, dawn", back.subject);
        assertNull(back.contactCity);
        // Properties that are no IPTC field stay in the packet.
        assertTrue(back.rawData.contains("Rating"));
    }

    @Test
    public void emptyAndUnreadableTextIsRefusedAndAbsentEqualsEmpty() {
        IptcData data = new IptcData();
        // Null, empty text, text that is not XML and well-formed XML without an RDF description
        // are all refused with false.
        assertFalse(data.parse(null));
        assertFalse(data.parse(""));
        assertFalse(data.parse("not xml"));
        assertFalse(data.parse("<a/>"));
        IptcData edited = new IptcData();
        // An empty headline still equals a fresh object, whose headline is null; a single
        // character makes the two unequal.
        edited.headline = "";
        assertEquals(new IptcData(), edited);
        edited.headline = "x";
        assertFalse(new IptcData().equals(edited));
    }

    @Test
    public void severalCreatorsStaySeparateItemsOfTheSequence() {
        IptcData data = new IptcData();
        assertTrue(data.parse("<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
                + "<rdf:Description rdf:about='' xmlns:dc='http://purl.org/dc/elements/1.1/'>"
                + "<dc:creator><rdf:Seq><rdf:li>Anna Berg</rdf:li><rdf:li>Ken Mori</rdf:li></rdf:Seq></dc:creator>"
                + "</rdf:Description></rdf:RDF></x:xmpmeta>"));
        assertEquals("Anna Berg, Ken Mori", data.creator);
        // The comma-joined creator text is split again on serialize and written as separate items
        // of an ordered sequence, not as one item.
        assertTrue(data.serialize().contains("<rdf:Seq><rdf:li>Anna Berg</rdf:li><rdf:li>Ken Mori</rdf:li></rdf:Seq>"));
    }

    @Test
    public void anEntityOfADoctypeBringsNoFileIntoTheFields() throws Exception {
        File file = File.createTempFile("iptc", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file text".getBytes(StandardCharsets.UTF_8));
        IptcData data = new IptcData();
        // The headline is an entity declared as the URI of a temporary file with known text. The
        // parse result is not checked, only that no file text reaches the headline.
        data.parse("<!DOCTYPE x:xmpmeta [<!ENTITY e SYSTEM '" + file.toURI() + "'>]>"
                + "<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
                + "<rdf:Description rdf:about='' xmlns:photoshop='http://ns.adobe.com/photoshop/1.0/'>"
                + "<photoshop:Headline>&e;</photoshop:Headline></rdf:Description></rdf:RDF></x:xmpmeta>");
        assertNull(data.headline);
    }
}
