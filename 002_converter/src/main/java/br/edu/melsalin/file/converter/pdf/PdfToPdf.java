package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.Converter;
import br.edu.melsalin.file.converter.exception.DigitalSignatureFileException;
import br.edu.melsalin.file.converter.exception.FileConvertException;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfToPdf extends Converter {
    
    @Override
    public byte[] convert(byte[] pdf) throws FileConvertException {
        // Throws DigitalSignatureFileException when the PDF is signed. Otherwise the input is
        // returned untouched.
        pdfContainSignatures(pdf);
        return pdf;
    }
    
    public void pdfContainSignatures(byte[] pdf) {
        // A PDF is signed when a signature field of its form holds a signature dictionary.
        try (PDDocument document = PDDocument.load(pdf)) {
            if(!document.getSignatureDictionaries().isEmpty())
                throw new DigitalSignatureFileException("O arquivo PDF contém assinatura digital!");
        } catch (IOException e) {
            throw new FileConvertException("Erro ao ler o arquivo PDF", e);
        }
    }
    
}
