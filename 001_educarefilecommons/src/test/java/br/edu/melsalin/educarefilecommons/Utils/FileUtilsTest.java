/*
 * Checks how FileUtils.decodeListFromBase64 reads Base64 text that decodes to JSON: a JSON string
 * value yields a list holding one decoded byte array.
 */
package br.edu.melsalin.educarefilecommons.Utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileUtilsTest {

    private static String base64(final String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    @Test
    void jsonValueGivesOneElementListAndOtherTextGivesNull() {
        List<byte[]> files = FileUtils.decodeListFromBase64(base64("\"AQID\""));
        assertEquals(1, files.size());
        assertArrayEquals(new byte[] { 1, 2, 3 }, files.get(0));

        // Text that decodes to something other than JSON gives null, not an empty list or an
        // exception.
        assertNull(FileUtils.decodeListFromBase64(base64("not json")));
    }

}
