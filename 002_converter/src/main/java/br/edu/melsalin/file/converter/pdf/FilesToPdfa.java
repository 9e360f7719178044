/*
 * Produces a PDF/A-2B document from a list of inputs. The inputs are concatenated, adjusted by
 * PdfaValidation, and rewritten into a PdfADocument whose output intent matches the detected color
 * space, either CMYK or sRGB. If that rewrite fails, the PDF goes through PdfToImage and
 * ImageToPdf and is retried with the sRGB intent. One temp file is reused across these attempts,
 * and each successful attempt reads it back and deletes it.
 */
package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.FileCommonsUtils;
import br.edu.melsalin.file.converter.exception.DigitalSignatureFileException;
import br.edu.melsalin.file.converter.exception.FileConvertException;
import br.edu.melsalin.file.converter.pdf.pdfaValidation.PdfaValidation;

import com.itextpdf.kernel.pdf.PdfAConformanceLevel;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfOutputIntent;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.PdfViewerPreferences;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.utils.PdfMerger;
import com.itextpdf.layout.Document;
import com.itextpdf.pdfa.PdfADocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FilesToPdfa {

	public byte[] convert(List<byte[]> files) throws FileConvertException {

		try {

			// An empty list short-circuits to a zero-length array without creating temp files.
			if (files.isEmpty())
				return new byte[0];

			byte[] pdf = PdfaValidation.adjustPdfToPdfa(ConcatFilesToPdf.concat(files));

			File outputFile = FileCommonsUtils.getPdfTempFile();

			byte[] pdfa = null;

			// Only the exact value "C" selects the CMYK path; any other result, including null,
			// goes to sRGB.
			String profile = PdfaValidation.getColorSpace(pdf);

			if ("C".equals(profile))
				pdfa = convertPdfACmyk(outputFile, pdf);
			else {
				pdfa = convertPdfARGB(outputFile, pdf);
			}

			// A zero-length result is the failure signal from the convert methods, which swallow
			// their own exceptions.
			if (pdfa.length == 0)
				pdfa = convertPdfImage(outputFile, pdf);

			return pdfa;

		} catch(DigitalSignatureFileException e) {
			// Rebuilt with a prefixed message; the original exception is not attached as the
			// cause.
			throw new DigitalSignatureFileException("Erro ao criar o arquivo PDF/A: " + e.getMessage());
		} catch (Exception e) {
			throw new FileConvertException("Erro ao criar o arquivo PDF/A", e);
		}

	}

	/**
	 * Sets the catalog entries applied to every PDF/A output: tagging, the pt-BR language, and
	 * showing the document title in viewers.
	 */
	private void buildCatalog(PdfADocument pdfa) {
	    pdfa.setTagged();
	    pdfa.getCatalog().setLang(new PdfString("pt-BR"));
	    pdfa.getCatalog().setViewerPreferences(new PdfViewerPreferences().setDisplayDocTitle(true));
	}

	/**
	 * Appends every page of the in-memory PDF to pdfa, from page 1 through its last page.
	 */
	private void includePdfFile(PdfADocument pdfa, byte[] pdf) throws IOException {
		PdfMerger pdfMerger = new PdfMerger(pdfa);

	    // Incluir Documento PDF
	    PdfDocument pdfDocument = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf)));
	    pdfMerger.merge(pdfDocument, 1, pdfDocument.getNumberOfPages());
	}

	/**
	 * "R" selects the sRGB profile; any other value selects CMYK. The classpath resource is copied
	 * to a temp file, which is read back into the returned stream and deleted.
	 */
	private InputStream getIntent(String icc) {
		if ("R".equals(icc)) {
			try(InputStream inputStream = FilesToPdfa.class.getResourceAsStream("ICC_PROFILE/sRGB_CS_profile.icm");) {

				// getResourceAsStream resolves the name relative to this class's package and
				// returns null when the resource is absent.
				if(inputStream == null) {
					throw new FileConvertException("Erro ao buscar o arquivo de output intents.");
				}

				File outputFile = FileCommonsUtils.getPdfTempFile();

				try(FileOutputStream outputStream = new FileOutputStream(outputFile)) {
					byte[] buffer = new byte[4096];
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}
				}

				// Reading through returnByteArrayFromFile deletes the copy, so the caller receives
				// an in-memory stream with no file behind it.
				return new ByteArrayInputStream(FileCommonsUtils.returnByteArrayFromFile(outputFile));

			} catch (IOException e) {
				throw new FileConvertException("Erro ao buscar o arquivo de output intents.");
			}
		} else {
			try(InputStream inputStream = FilesToPdfa.class.getResourceAsStream("ICC_PROFILE/Generic_CMYK_Profile.icc");) {

				if(inputStream == null) {
					throw new FileConvertException("Erro ao buscar o arquivo de output intents.");
				}

				File outputFile = FileCommonsUtils.getPdfTempFile();

				try(FileOutputStream outputStream = new FileOutputStream(outputFile);) {
					byte[] buffer = new byte[4096];
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}
				}

				return new ByteArrayInputStream(FileCommonsUtils.returnByteArrayFromFile(outputFile));

			} catch (IOException e) {
				throw new FileConvertException("Erro ao buscar o arquivo de output intents.");
			}
		}
	}

	/**
	 * Writes pdf into a PDF/A-2B document with an sRGB output intent; any exception thrown while
	 * building or closing the document returns an empty array instead of propagating.
	 */
	private byte[] convertPdfARGB(File outputFile, byte[] pdf) throws Exception {

		try (  PdfADocument pdfa = new PdfADocument(new PdfWriter(outputFile), PdfAConformanceLevel.PDF_A_2B,
				new PdfOutputIntent("Custom", "", "https://www.color.org", "sRGB IEC61966-2.1", getIntent("R")));
				Document document = new Document(pdfa)) {
			buildCatalog(pdfa);
			includePdfFile(pdfa, pdf);
		} catch (Exception e) {
			return new byte[0];
		}

		// The file is read only after the try block has closed the document, so it holds the
		// complete output.
		return FileCommonsUtils.returnByteArrayFromFile(outputFile);

	}

	/**
	 * Same steps as convertPdfARGB but with the CMYK profile and intent, chosen when the color
	 * space check returns C.
	 */
	private byte[] convertPdfACmyk(File outputFile, byte[] pdf) throws Exception {

		try (  PdfADocument pdfa = new PdfADocument(new PdfWriter(outputFile), PdfAConformanceLevel.PDF_A_2B,
				new PdfOutputIntent("Custom", "", "https://www.color.org", "CMYK SWOP2013", getIntent("C")));
				Document document = new Document(pdfa)) {
			buildCatalog(pdfa);
			includePdfFile(pdfa, pdf);
		} catch (Exception e) {
			return new byte[0];
		}


		return FileCommonsUtils.returnByteArrayFromFile(outputFile);

	}

	/**
	 * Fallback used when direct PDF/A conversion returns empty: the PDF goes through PdfToImage,
	 * the result through ImageToPdf, and the rebuilt PDF is written with the sRGB intent. If that
	 * also fails, the empty array is returned.
	 */
	private byte[] convertPdfImage(File outputFile, byte[] pdf) throws Exception {

		PdfToImage pdfToImage = new PdfToImage();
		byte[] image = pdfToImage.convert(pdf);

		ImageToPdf imageToPdf = new ImageToPdf();
		byte[] imagePdf = imageToPdf.convert(image);

		return convertPdfARGB(outputFile, imagePdf);

	}

}
