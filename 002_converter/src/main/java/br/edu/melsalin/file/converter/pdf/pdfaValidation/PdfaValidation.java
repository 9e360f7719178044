/*
 * Provides static helpers for PDF files in two independent ways. adjustPdfToPdfa reads the PDF
 * with iText and writes a temp file. While doing so it removes the Interpolate key from each
 * page's XObject dictionaries and drops Link annotations, then returns the rewritten bytes.
 * getColorSpace loads the bytes with PDFBox and asks processPage for each page's image colour
 * space, reducing it to "C", "R" or "". No state is shared between calls.
 */
package br.edu.melsalin.file.converter.pdf.pdfaValidation;

import br.edu.melsalin.file.converter.FileCommonsUtils;
import br.edu.melsalin.file.converter.exception.ColorProfileException;
import br.edu.melsalin.file.converter.exception.FileConvertException;

import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfObject;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.annot.PdfAnnotation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PdfaValidation {
    
    /**
     * Throwing here blocks instantiation even through reflection, so only the static methods are
     * usable.
     */
    private PdfaValidation() {
        throw new IllegalStateException("Utility class");
    }

    public static byte[] adjustPdfToPdfa(byte[] pdf) {
        try {
            File outputFile = FileCommonsUtils.getPdfTempFile();
            InputStream inputStream = new ByteArrayInputStream(pdf);
            // Cria um PdfWriter e inicia o processo de conversão
            try (PdfDocument pdfDocument = new PdfDocument(new PdfReader(inputStream), new PdfWriter(outputFile))) {
                // Both edits act on the document while the writer is open, so they are saved when
                // the try block closes it.
                removeInterpolateKey(pdfDocument);
                removeLinkAnnotations(pdfDocument);
            }
            // The file is read only after the try block has closed the PdfDocument, which flushes
            // the written PDF to disk.
            return FileCommonsUtils.returnByteArrayFromFile(outputFile);
        } catch (IOException e) {
            // Only IOException is wrapped, and its cause is folded into the message text; other
            // exceptions propagate unchanged.
            throw new FileConvertException("Erro ao ler o arquivo PDF" + e.getMessage());
        }

    }

    private static void removeInterpolateKey(PdfDocument pdfDocument) {
        // 'interpolate' está presente em algumas, mas não todas as imagens em uma página.
        // Remove a chave 'interpolate' de todas as imagens em todas as páginas do documento
        int numPages = pdfDocument.getNumberOfPages();
        // iText page numbers start at 1, so the loop runs from 1 to numPages inclusive.
        for (int pageNum = 1; pageNum <= numPages; pageNum++) {
            PdfDictionary pageDict = pdfDocument.getPage(pageNum).getPdfObject();
            PdfDictionary resources = pageDict.getAsDictionary(PdfName.Resources);
            if (resources != null) {
                PdfDictionary xobjects = resources.getAsDictionary(PdfName.XObject);
                if (xobjects != null) {
                    for (PdfName key : xobjects.keySet()) {
                        PdfObject imageXObject = xobjects.get(key);
                        // Any dictionary-valued XObject loses the key, not only images; a form
                        // XObject is treated the same way.
                        if (imageXObject instanceof PdfDictionary) {
                            ((PdfDictionary) imageXObject).remove(PdfName.Interpolate);
                        }
                    }
                }
            }
        }
    }

    private static void removeLinkAnnotations(PdfDocument pdfDocument) {
        // Remove anotações de link
        for (int i = 1; i <= pdfDocument.getNumberOfPages(); i++) {
            PdfPage page = pdfDocument.getPage(i);
            // Walking a separate list keeps removeAnnotation from changing the collection being
            // iterated.
            List<PdfAnnotation> annots = new ArrayList<>(page.getAnnotations());
            for (PdfAnnotation annotation : annots) {
                if (annotation.getSubtype().equals(PdfName.Link)) {
                    page.removeAnnotation(annotation);
                }
            }
        }
    }

    /**
     * Each page with a matching image overwrites the previous result, so the last such page
     * decides the value. A document with no such page gives "".
     */
    public static String getColorSpace(byte[] pdf) {
        try (PDDocument pdfDocument = PDDocument.load(pdf)) {
            String profile = "";
            // PDFBox pages are indexed from 0, unlike the iText loop above.
            for (int pageNum = 0; pageNum < pdfDocument.getNumberOfPages(); pageNum++) {
                PDPage page = pdfDocument.getPage(pageNum);
                String pageProfile = processPage(page);
                // Example: pages giving "R", "", "C" leave profile as "C"; pages giving "C", ""
                // leave "C".
                if (!pageProfile.isEmpty())
                    profile = pageProfile;
            }
            return profile;
        } catch (IOException e) {
            throw new ColorProfileException("Erro ao buscar perfil de cor!");
        }
    }

    public static String processPage(PDPage page) throws IOException {
        PDResources resources = page.getResources();
        if (resources != null) {
            for (COSName xObjectName : resources.getXObjectNames()) {
                PDXObject xObject = resources.getXObject(xObjectName);
                if (xObject instanceof PDImageXObject) {
                    PDImageXObject imageXObject = (PDImageXObject) xObject;
                    PDColorSpace colorSpace = imageXObject.getColorSpace();
                    // The first image whose colour space name matches decides the page, checking
                    // CMYK before RGB. An image matching neither, such as a gray one, is skipped
                    // and the loop continues.
                    if(colorSpace.getName().contains("CMYK")){
                        return "C";
                    } else if (colorSpace.getName().contains("RGB")) {
                        return "R";
                    }
                }
            }
        }
        // A page with no resources, or with no CMYK or RGB image, yields "".
        return "";
    }
}
