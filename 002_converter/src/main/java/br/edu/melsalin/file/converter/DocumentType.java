/*
 * Enumerates the recognized input kinds, each bound to a single Converter instance that is created
 * with its constant and returned by getConverter.
 */
package br.edu.melsalin.file.converter;

import br.edu.melsalin.file.converter.pdf.DocToPdf;
import br.edu.melsalin.file.converter.pdf.ImageToPdf;
import br.edu.melsalin.file.converter.pdf.PdfToPdf;

public enum DocumentType {
	DOC (new DocToPdf()),
	IMAGE(new ImageToPdf()),
	PDF(new PdfToPdf());

	private Converter converter;

	private DocumentType(Converter converter) {
		this.converter = converter;
	}

	public Converter getConverter() {
		return converter;
	}

}
