/*
 * Checks two parsers in FolderNames: the tab-separated word replacement text, and the JSON array
 * of stored settings.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welranex.ReplaceKey;
import welranex.WelraNexSetting;

/** The word replacement file and the stored setting list, as FileSelectCallback and SettingStore read them. */
@RunWith(RobolectricTestRunner.class)
public class FolderNamesTest {

    @Test
    public void eachReplacementColumnOfALineGivesAKeyAndLinesWithoutAWordOrReplacementAreLeftOut() {
        // Traced: the byte order mark is dropped, the C1 line gives C1#1 and C1#2 for its two
        // replacement columns despite the CRLF ending, the line with an empty word and the line
        // without a tab give nothing, and R5 gives R5#1, so three keys in all.
        ArrayList<ReplaceKey> keys = FolderNames.parseReplaceEntries("\uFEFFC1\tEOS R1\tAcme EOS R1\r\n\tlost\nno tab\nR5\tEOS R5");
        assertEquals(3, keys.size());
        assertEquals("C1#1", keys.get(0).toKeyString());
        assertEquals("C1#2", keys.get(1).toKeyString());
        assertEquals("Acme EOS R1", keys.get(1).replacement);
        assertEquals("R5#1", keys.get(2).toKeyString());
        // Text with no tab in any line gives an empty list, not an error.
        assertTrue(FolderNames.parseReplaceEntries("just text\n").isEmpty());
    }

    @Test
    public void aStoredSettingWithoutAnOrderGetsTheMissingOrder() throws Exception {
        // The second entry has no enabled_order, so parsing supplies -1; its empty text is still
        // accepted.
        ArrayList<WelraNexSetting> list = FolderNames.parseSettingList(new JSONArray(
                "[{\"filename\":\"a.tsv\",\"text\":\"C1\\tX\",\"delimiter\":\"/\",\"enabled\":true,\"enabled_order\":2},"
                        + "{\"filename\":\"b.txt\",\"text\":\"\",\"delimiter\":\"#\",\"enabled\":false}]"));
        assertEquals(2, list.size());
        assertEquals("C1\tX", list.get(0).text);
        assertEquals(2, list.get(0).enabledOrder);
        assertFalse(list.get(1).enabled);
        assertEquals(-1, list.get(1).enabledOrder);
    }
}
