/*
 * Static helpers for temporary PDF files, copying streams to byte arrays, and detecting a
 * document's type from its content. Detection runs Tika's default detector over the raw bytes and
 * maps the resulting MIME string to a DocumentType with substring checks. It returns null when no
 * check matches or when detection throws.
 */
package br.edu.melsalin.file.converter;

import com.itextpdf.io.source.ByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.tika.detect.DefaultDetector;
import org.apache.tika.detect.Detector;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;

public class FileCommonsUtils {

	/**
	 * Throws on construction so the class is used only through its static methods.
	 */
	public FileCommonsUtils() {
		throw new IllegalStateException("Utility class");
	}

	public static File getPdfTempFile() throws IOException {
		// Creates an empty file in the system temp directory with a generated name that starts
		// with outputFile and ends with .pdf; callers later pass it to returnByteArrayFromFile,
		// which deletes it.
		return File.createTempFile("outputFile", ".pdf");
	}

	public static byte[] returnByteArrayFromFile(File outputFile) throws IOException {
		// The whole file is read into memory before it is deleted, so each temp file is consumed
		// once.
		byte[] output = FileUtils.readFileToByteArray(outputFile);
		outputFile.delete();
		return output;
	}

    public static byte[] returnByteArrayFromInputStream(InputStream inputStream) {

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1; any exception yields null instead
            // of a partial array.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            return null;
        }

    }

    public static DocumentType getTipoDocumento(byte[] documento) throws IOException {

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(documento);
            Detector detector = new DefaultDetector();
            Metadata metadata = new Metadata();
            // The metadata is empty, so the result depends only on the content bytes, not on a
            // file name.
            MediaType mediaType = detector.detect(inputStream, metadata);
            String mimeType = mediaType.toString();
            return getDocumentTypeFromMimeType(mimeType);

        } catch (Exception e) {
            return null;
        }

    }

    private static DocumentType getDocumentTypeFromMimeType(String mimeType) {

        // Order matters: image is checked first, then pdf, then msword (which matches
        // application/msword), and last the exact .docx MIME type; for example, application/pdf
        // yields PDF.
        if (mimeType.contains("image")) {
            return DocumentType.IMAGE;
        }

        if (mimeType.contains("pdf")) {
            return DocumentType.PDF;
        }

        if (mimeType.contains("msword")) {
        	return DocumentType.DOC;
        }

        if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(mimeType)) {
        	return DocumentType.DOC;
        }

        return null;
    }


}
