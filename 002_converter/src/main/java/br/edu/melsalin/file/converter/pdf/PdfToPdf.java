package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.Converter;
import br.edu.melsalin.file.converter.exception.DigitalSignatureFileException;
import br.edu.melsalin.file.converter.exception.FileConvertException;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfToPdf extends Converter {
    
    @Override
    public byte[] convert(byte[] imageFile) throws FileConvertException {
        // Throws DigitalSignatureFileException when the PDF is signed. Otherwise the input is
        // returned untouched.
        pdfContainSignatures(imageFile);
        return imageFile;
    }
    
    public void pdfContainSignatures(byte[] imageFile) {
        // A PDF is signed when a signature field of its form holds a signature dictionary.
        try (PDDocument document = PDDocument.load(imageFile)) {
            if(!document.getSignatureDictionaries().isEmpty())
                throw new DigitalSignatureFileException("O arquivo PDF contém assinatura digital!");
        } catch (IOException e) {
            throw new FileConvertException("Erro ao ler o arquivo PDF", e);
        }
    }
    
}
