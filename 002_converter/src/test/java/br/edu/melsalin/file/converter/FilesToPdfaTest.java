/*
 * Checks FileConverter.convertFilesToPdfa. Each result must load as a PDF whose XMP metadata
 * declares PDF/A part 2 and whose first output intent matches the colour of its inputs, with page
 * counts asserted through pdfaPages. It also checks that temp files are removed, the fallback case
 * and the empty list.
 */
package br.edu.melsalin.file.converter;

import static br.edu.melsalin.file.converter.FileConverterTest.resource;
import static br.edu.melsalin.file.converter.FileConverterTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.junit.jupiter.api.Test;

class FilesToPdfaTest {

	/**
	 * Returns the page count, after checking that the document is PDF/A-2B with the given output
	 * intent.
	 */
	static int pdfaPages(byte[] pdfa, String outputIntent) throws IOException {
		try (PDDocument document = PDDocument.load(pdfa)) {
			PDDocumentCatalog catalog = document.getDocumentCatalog();
			assertTrue(new String(catalog.getMetadata().toByteArray()).contains("pdfaid:part=\"2\""));
			assertEquals(outputIntent, catalog.getOutputIntents().get(0).getInfo());
			return document.getNumberOfPages();
		}
	}

	@Test
	void rgbInputsKeepEveryPageUnderTheSrgbIntent() throws IOException {
		byte[] pdfa = FileConverter.convertFilesToPdfa(List.of(resource("wide.jpg"), resource("text.pdf")));
		assertEquals(2, pdfaPages(pdfa, "sRGB IEC61966-2.1"));
		assertTrue(text(pdfa).contains("Hello PDF text"));
	}

	@Test
	void cmykImageGetsTheCmykIntent() throws IOException {
		// A lone CMYK image switches the output intent to the CMYK profile.
		assertEquals(1, pdfaPages(FileConverter.convertFilesToPdfa(List.of(resource("cmyk.jpg"))), "CMYK SWOP2013"));
		// A last page without images leaves the colour space found before it.
		byte[] pdfa = FileConverter.convertFilesToPdfa(List.of(resource("cmyk.jpg"), resource("text.pdf")));
		assertEquals(2, pdfaPages(pdfa, "CMYK SWOP2013"));
	}

	@Test
	void conversionLeavesNoTempFilesBehind() throws IOException {
		// A conversion may use temp files, but it must delete them before it returns.
		File temp = new File(System.getProperty("java.io.tmpdir"));
		int before = temp.list().length;
		FileConverter.convertFilesToPdfa(List.of(resource("wide.jpg")));
		assertEquals(before, temp.list().length);
	}

	@Test
	void failedDirectWriteFallsBackToTheRasterizedFirstPage() throws IOException {
		// An RGB image followed by a CMYK one yields only one page under the sRGB intent, rather
		// than two pages.
		byte[] pdfa = FileConverter.convertFilesToPdfa(List.of(resource("wide.jpg"), resource("cmyk.jpg")));
		assertEquals(1, pdfaPages(pdfa, "sRGB IEC61966-2.1"));
	}

	@Test
	void emptyListGivesAnEmptyDocument() {
		// An empty list gives a zero-length array, not null or an exception.
		assertEquals(0, FileConverter.convertFilesToPdfa(List.of()).length);
	}

}
