/*
 * Manual driver that reads one Word file from a fixed local path, runs it through PDF/A conversion
 * as a one-element list, and writes the result to a fixed output path; I/O errors are printed
 * rather than rethrown.
 */
package br.edu.melsalin.file.converter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class MainFileConverter {

    public static void main(String[] args) {

        try {

            File pdf = new File("C:/Ambiente_de_Desenvolvimento/Testes Biblioteca/Teste.docx");
            byte[] pdfInput = FileUtils.readFileToByteArray(pdf);

            List<byte[]> files = new ArrayList<>();
            files.add(pdfInput);

            byte[] pdfaOutput = FileConverter.convertFilesToPdfa(files);

            File pdfaFileOutput = new File("C:/Ambiente_de_Desenvolvimento/Testes Biblioteca/Convertidos/pdfa teste.pdf");

            FileUtils.writeByteArrayToFile(pdfaFileOutput, pdfaOutput);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

}
