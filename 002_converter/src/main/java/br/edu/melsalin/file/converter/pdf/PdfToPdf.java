package br.edu.melsalin.file.converter.pdf;

import br.edu.melsalin.file.converter.Converter;
import br.edu.melsalin.file.converter.exception.DigitalSignatureFileException;
import br.edu.melsalin.file.converter.exception.FileConvertException;

public class PdfToPdf extends Converter {
    
    @Override
    public byte[] convert(byte[] imageFile) throws FileConvertException {
        // Throws DigitalSignatureFileException when the marker is found. Otherwise the input is
        // returned untouched.
        pdfContainSignatures(imageFile);
        return imageFile;
    }
    
    public void pdfContainSignatures(byte[] imageFile) {
        // The raw bytes are decoded with the platform charset. The text is then searched for
        // "SIGNATURE" in any letter case, anywhere in the file.
        String stringImageFile = new String(imageFile);
        if(stringImageFile.toUpperCase().contains("SIGNATURE"))
            throw new DigitalSignatureFileException("O arquivo PDF contém assinatura digital!");
    }
    
}
