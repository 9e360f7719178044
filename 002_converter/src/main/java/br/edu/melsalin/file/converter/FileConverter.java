/*
 * Static entry points. Single-file conversion detects the type and dispatches to that type's
 * Converter. The list methods delegate to PDF/A conversion, to concatenation, or to concatenation
 * followed by PDF-to-image conversion.
 */
package br.edu.melsalin.file.converter;

import br.edu.melsalin.file.converter.exception.DigitalSignatureFileException;
import br.edu.melsalin.file.converter.exception.FileConvertException;
import br.edu.melsalin.file.converter.pdf.ConcatFilesToPdf;
import br.edu.melsalin.file.converter.pdf.FilesToPdfa;
import br.edu.melsalin.file.converter.pdf.PdfToImage;

import java.io.IOException;
import java.util.List;

public class FileConverter {

	public FileConverter() {
		throw new IllegalStateException("Utility class");
	}

	public static byte[] convertToPdf(byte[] file) throws FileConvertException, IOException {

		// Precondition: the bytes must be detected as an image, PDF or Word document so that a
		// DocumentType is found.
		DocumentType documentType = FileCommonsUtils.getTipoDocumento(file);
		return documentType.getConverter().convert(file);

	}

	public static byte[] convertFilesToPdfa(List<byte[]> files) throws FileConvertException, DigitalSignatureFileException {

		return new FilesToPdfa().convert(files);

	}

	public static byte[] concatFilesToPdf(List<byte[]> files) throws FileConvertException, DigitalSignatureFileException {

		return ConcatFilesToPdf.concat(files);

	}

	public static byte[] convertPdfToImage(List<byte[]> files) throws FileConvertException, DigitalSignatureFileException {

		// The inputs are first merged into one PDF, so the image conversion sees a single document
		// with all pages in list order.
		return new PdfToImage().convert(concatFilesToPdf(files));

	}

}
