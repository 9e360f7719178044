package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.Converter;
import br.edu.melsalin.file.converter.FileCommonsUtils;
import br.edu.melsalin.file.converter.exception.FileConvertException;
import br.edu.melsalin.file.converter.image.ImageUtils;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.io.source.ByteArrayOutputStream;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

/**
 * **CONVERSÃO DE IMAGEM PARA PDF**<br>
 * Coloca a imagem em uma página A4, em paisagem quando a imagem é mais larga do que alta.
 */
public class ImageToPdf extends Converter {
    
    /**
     * Builds a one-page A4 PDF holding the image. Every failure, including the invalid-image
     * exception below, is rethrown by the catch at the end.
     */
    @Override
    public byte[] convert(byte[] imageFile) throws FileConvertException {
        try {
            // IMAGE DATA DO iText
            ImageData imageData = ImageDataFactory.create(adjustColorPattern(imageFile));
    
            // Any exception thrown here is caught below and rewrapped with the generic conversion
            // message.
            if(imageData == null)
                throw new FileConvertException("Arquivo de imagem inválido");
    
            // É NECESSÁRIO SABER SE A IMAGEM É PAISAGEM PARA DEFINIR A ORIENTAÇÃO DO PDF
            boolean isLandscape = imageData.getWidth() > imageData.getHeight();
            //****************************************************
            // DECLARAÇÃO DO ARQUIVO PDF ONDE A IMAGEM SERÁ COLOCADA
            //****************************************************
            File outputFile = FileCommonsUtils.getPdfTempFile();
            // The PDF is written to the temp file only as these resources close. The file must not
            // be read back before both try blocks end.
            try (PdfDocument pdfDocument = new PdfDocument(new PdfWriter(outputFile))) {
                // SETANDO O TAMANHO DA PÁGINA A4 CASO A IMAGEM SEJA PAISAGEM SETA PÁGINA PARA PAISAGEM
                pdfDocument.setDefaultPageSize(isLandscape ? PageSize.A4.rotate() : PageSize.A4);

                // INICIANDO O DOCUMENTO PDF (USA O TAMANHO DE PÁGINA DEFINIDO ACIMA)
                try (Document document = new Document(pdfDocument)) {
                    // CRIANDO O "CONTAINER" DE IMAGEM DO PDF
                    Image image = new Image(imageData);
            
                    // CASO A IMAGEM SEJA MAIOR DO QUE O TAMANHO DA PÁGINA, REDIMENSIONE A IMAGEM
                    if(imageData.getWidth() > pdfDocument.getDefaultPageSize().getWidth() ||
                        imageData.getHeight() > pdfDocument.getDefaultPageSize().getHeight())
                        image.setAutoScale(true);
    
                    // COLOCANDO A IMAGEM DENTRO DO DOCUMENTO PDF
                    document.add(image);
                }
            }

            // RETORNA O PDF GERADO
            return FileCommonsUtils.returnByteArrayFromFile(outputFile);
        }catch (Exception e) {
            // Callers always get this message, with the original exception attached as its cause.
            throw new FileConvertException("Erro ao converter a imagem do tipo IMAGE para PDF", e);
        }
    }
    
    // LÊ A IMAGEM E A REGRAVA EM JPG; O RESULTADO NÃO É USADO E OS BYTES ORIGINAIS SÃO DEVOLVIDOS
    private byte[] adjustColorPattern(byte[] imageFile) throws Exception {
        InputStream inputStream = new ByteArrayInputStream(imageFile);
        // The temp file gets a .jpg name whatever the input format is, because readImage takes a
        // File rather than bytes.
        File file = File.createTempFile("outputFile", ".jpg");
        Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);

        try {
            // Only IIOException is swallowed here. Any other read or write failure propagates and
            // makes convert fail.
            BufferedImage imagemICC = ImageUtils.readImage(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(imagemICC, "jpg", baos);
            baos.toByteArray();
        } catch (IIOException e) {
            e.printStackTrace();
        } finally {
            file.delete();
        }
        // The input bytes are returned unchanged whether or not the re-encoding succeeded.
        return imageFile;
    }
    
}
