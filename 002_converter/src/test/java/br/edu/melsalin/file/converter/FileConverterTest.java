/*
 * Exercises FileConverter's static conversions on class-path samples. Images become single A4
 * pages turned to the picture's shape, PDFs pass through unless signed, .doc and .docx files
 * become PDF, and the first page of a merge becomes a JPEG. The helpers resource and text are
 * reused by FilesToPdfaTest. The last test runs MainFileConverter.main against a file it writes
 * into a fixed folder on disk.
 */
package br.edu.melsalin.file.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.edu.melsalin.file.converter.exception.DigitalSignatureFileException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class FileConverterTest {

	static byte[] resource(String name) throws IOException {
		return FileConverterTest.class.getResourceAsStream("/" + name).readAllBytes();
	}

	static String text(byte[] pdf) throws IOException {
		try (PDDocument document = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(document);
		}
	}

	@Test
	void imageBecomesOneA4PageTurnedToItsShape() throws IOException {
		try (PDDocument wide = PDDocument.load(FileConverter.convertToPdf(resource("wide.jpg")));
				PDDocument tall = PDDocument.load(FileConverter.convertToPdf(resource("tall.png")))) {
			assertEquals(1, wide.getNumberOfPages());
			PDRectangle landscape = wide.getPage(0).getMediaBox();
			// A4 is 595 by 842 points; the wide image's page is turned to 842 by 595, and the tall
			// image keeps a width of 595, each within one point.
			assertEquals(842, landscape.getWidth(), 1);
			assertEquals(595, landscape.getHeight(), 1);
			assertEquals(595, tall.getPage(0).getMediaBox().getWidth(), 1);
		}
	}

	@Test
	void pdfPassesThroughUnlessItIsSigned() throws IOException {
		try (PDDocument document = PDDocument.load(resource("text.pdf"));
				ByteArrayOutputStream titled = new ByteArrayOutputStream();
				ByteArrayOutputStream signed = new ByteArrayOutputStream()) {
			document.getDocumentInformation().setTitle("Signature");
			document.save(titled);
			// A PDF with no signature, even one titled Signature, must come back byte for byte as
			// it was given.
			assertArrayEquals(titled.toByteArray(), FileConverter.convertToPdf(titled.toByteArray()));

			// The signature's content is an empty array and its field is renamed Assinatura before
			// an incremental save; that file must be rejected.
			document.addSignature(new PDSignature(), content -> new byte[0]);
			document.getDocumentCatalog().getAcroForm().getFields().get(0).setPartialName("Assinatura");
			document.saveIncremental(signed);
			assertThrows(DigitalSignatureFileException.class, () -> FileConverter.convertToPdf(signed.toByteArray()));
		}
	}

	@Test
	void wordDocumentsBecomePdf() throws IOException {
		assertTrue(text(FileConverter.convertToPdf(resource("text.docx"))).contains("Texto do documento Word DOCX"));
		assertTrue(text(FileConverter.convertToPdf(resource("text.doc"))).contains("Texto do documento Word DOC"));
	}

	@Test
	void firstPageOfTheMergeBecomesA300DpiJpg() throws IOException {
		// tall.png comes first, so the first page is portrait A4: 8.27 by 11.69 inches at 300 dpi
		// gives about 2480 by 3508 pixels.
		byte[] jpg = FileConverter.convertPdfToImage(List.of(resource("tall.png"), resource("wide.jpg")));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpg));
		assertEquals(2480, image.getWidth(), 1);
		assertEquals(3508, image.getHeight(), 1);
	}

	@Test
	void manualRunWritesThePdfaOfItsWordDocument() throws IOException {
		// Needs write access to this fixed absolute folder; main is expected to leave its PDF/A in
		// a Convertidos subfolder.
		Path folder = Path.of("C:/Ambiente_de_Desenvolvimento/Testes Biblioteca");
		Files.createDirectories(folder);
		Files.write(folder.resolve("Teste.docx"), resource("text.docx"));

		MainFileConverter.main(new String[0]);

		byte[] pdfa = Files.readAllBytes(folder.resolve("Convertidos/pdfa teste.pdf"));
		assertTrue(text(pdfa).contains("Texto do documento Word DOCX"));
	}

}
