/*
 * Merges a list of documents into one tagged PDF. Each input is type-detected, converted to PDF by
 * its type's Converter, and its pages are appended in list order through a PdfMerger that writes
 * to a temp file. Once the output document is closed, the temp file is read back into bytes and
 * deleted. Failures inside the loop become FileConvertException naming the document type, and
 * every failure is wrapped again as a concatenation error.
 */
package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.DocumentType;
import br.edu.melsalin.file.converter.FileCommonsUtils;
import br.edu.melsalin.file.converter.exception.DigitalSignatureFileException;
import br.edu.melsalin.file.converter.exception.FileConvertException;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.WriterProperties;
import com.itextpdf.kernel.utils.PdfMerger;
import com.itextpdf.layout.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ConcatFilesToPdf {

	private ConcatFilesToPdf() {
		throw new IllegalStateException("Utility class");
	}

	public static byte[] concat(List<byte[]> files) {

		try {
			File outputFile = FileCommonsUtils.getPdfTempFile();

			// XMP metadata is added and the document is tagged with a language; closing pdf and
			// document at the end of this block flushes the output file before it is read.
			try (
					PdfDocument pdf = new PdfDocument(new PdfWriter(new FileOutputStream(outputFile), new WriterProperties().addXmpMetadata()));
					Document document = new Document(pdf);
					) {
					pdf.setTagged();
					pdf.getCatalog().setLang(new PdfString("pt-BR"));

					PdfMerger pdfMerger = new PdfMerger(pdf);

					// Each input is detected and converted independently, and pages 1 through
					// getNumberOfPages are appended; a 3-page input followed by a 2-page input
					// yields 5 pages.
					files.forEach(file -> {
						// Declared outside the try so the error message can report the type; it
						// stays null if detection itself fails.
						DocumentType tipoDocumento = null;
						try {
							tipoDocumento = FileCommonsUtils.getTipoDocumento(file);
							byte[] pdfFile = tipoDocumento.getConverter().convert(file);

							// Incluir Documento PDF
							try (   PdfDocument doc = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdfFile)));) {
								pdfMerger.merge(doc, 1, doc.getNumberOfPages());
							}
						}
						catch(DigitalSignatureFileException e) {
							// Signature errors are rethrown as a new instance with a prefixed
							// message, and the outer catch then wraps that in
							// FileConvertException.
							throw new DigitalSignatureFileException("Erro ao criar arquivo PDF: " + e.getMessage());
						}catch (Exception e) {
							throw new FileConvertException("Erro ao incluir o arquivo do tipo " + tipoDocumento + " no arquivo PDF", e);
						}
					});

				}

			// Reached only after the try-with-resources has closed the PDF, so the file is
			// complete.
			return FileCommonsUtils.returnByteArrayFromFile(outputFile);

		} catch (Exception e) {
			throw new FileConvertException("Erro ao concatenar os arquivos em um PDF", e);
		}

	}

}
