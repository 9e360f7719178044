package br.edu.melsalin.educarefilecommons.Utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Helper for payloads that are Base64 text wrapping a JSON value.
 */
public class FileUtils {

    /**
     * Returns null when the decoded text is not JSON readable as byte[]; malformed Base64 throws
     * IllegalArgumentException, which is not caught here.
     */
    public static List<byte[]> decodeListFromBase64(final String base64String) {
        try {
            // Decodificar a string Base64
            byte[] decodedBytes = Base64.getDecoder().decode(base64String);

            // Ler os bytes decodificados como JSON e devolver uma lista com um único array de bytes
            ObjectMapper objectMapper = new ObjectMapper();
            // Jackson accepts a JSON string (itself read as Base64) or a numeric array as byte[];
            // the result is always a one-element list.
            return Arrays.asList(objectMapper.readValue(new String(decodedBytes), byte[].class));

        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
