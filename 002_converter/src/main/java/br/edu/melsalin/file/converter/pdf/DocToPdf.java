/*
 * Converts Word document bytes to PDF with a documents4j LocalConverter, which writes the result
 * into a temp file that is then read back and deleted. A new converter is built for each call and
 * shut down afterwards, even when conversion fails. Any error is wrapped in FileConvertException.
 */
package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.Converter;
import br.edu.melsalin.file.converter.FileCommonsUtils;
import br.edu.melsalin.file.converter.exception.FileConvertException;

import com.documents4j.api.DocumentType;
import com.documents4j.api.IConverter;
import com.documents4j.job.LocalConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DocToPdf extends Converter {

	@Override
	public byte[] convert(byte[] file) throws FileConvertException {

		try {

			File outputFile = FileCommonsUtils.getPdfTempFile();

			try (InputStream docxInputStream = new ByteArrayInputStream(file);          // import the docx file

					OutputStream outputStream = new FileOutputStream(outputFile)) { // specify the pdf file
				IConverter converter = LocalConverter.builder().build();

				try {
					// The input is declared as MS_WORD whether it was .doc or .docx; execute runs
					// the conversion synchronously, writing the PDF into outputStream.
					converter.convert(docxInputStream).as(DocumentType.MS_WORD)
					// converts the document to the PDF format
					.to(outputStream).as(DocumentType.PDF).execute();
				} finally {
					converter.shutDown();
				}

			}

			// Runs after the output stream is closed, so the temp file holds the finished PDF.
			return FileCommonsUtils.returnByteArrayFromFile(outputFile);

		} catch (Exception e) {
			throw new FileConvertException("Erro ao converter a imagem do tipo DOC para PDF", e);
		}

	}

}
