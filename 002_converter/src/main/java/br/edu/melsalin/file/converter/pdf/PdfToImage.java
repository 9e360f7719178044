package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.Converter;
import br.edu.melsalin.file.converter.FileCommonsUtils;
import br.edu.melsalin.file.converter.exception.FileConvertException;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Esta classe converte um arquivo PDF em uma imagem JPG.
 * Apenas a primeira página do PDF é convertida.
 */
public class PdfToImage extends Converter {

    /**
     * Método que converte um arquivo PDF para imagem JPG.
     * @param pdf O conteúdo do arquivo PDF que será convertido para imagem.
     * @return O conteúdo da imagem JPG gerada (primeira página), ou um array vazio
     *         se o PDF não tiver páginas ou ocorrer algum erro.
     */
    @Override
    public byte[] convert(byte[] pdf) throws FileConvertException {
        // Any failure, including an unreadable PDF, yields an empty array instead of an exception,
        // so callers must check the length.
        // Carrega o documento PDF; ele é fechado também quando a conversão falha
        try (PDDocument document = PDDocument.load(pdf)) {
            PDFRenderer pdfRenderer = new PDFRenderer(document);

            // Arquivo temporário de PDF
            File outputDir = FileCommonsUtils.getPdfTempFile();

            // Cria o diretório se ele não existir
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            // Converte apenas a primeira página
            int page = 0;
            // PDFBox pages are 0-based. At 300 DPI an A4 page (595 x 842 pt) scales by 300/72 and
            // renders at about 2480 x 3508 pixels. A PDF with no pages skips this block.
            if (page < document.getNumberOfPages()) {
                // Converte a página do PDF em uma imagem com 300 DPI de resolução
                BufferedImage image = pdfRenderer.renderImageWithDPI(page, 300);
                
                // Define o caminho para salvar a imagem gerada
                File outputFile = File.createTempFile("outputFile", ".jpg");

                // Salva a imagem gerada em formato JPG
                ImageIO.write(image, "JPG", outputFile);

                // Retorna o conteúdo da imagem JPG gerada (primeira página do PDF)
                return FileCommonsUtils.returnByteArrayFromFile(outputFile);
            }

            // Reached only when the PDF has no pages.
            return new byte[0];

        } catch (Exception e) {
            return new byte[0];
        }
    }
}
