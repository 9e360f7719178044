/*
 * Stand-in for Microsoft Word and for documents4j's Word bridge, which drives Word on Windows.
 * documents4j finds this class on the class path by its name and hands it each Word-to-PDF
 * conversion; here LibreOffice (soffice) does the conversion instead. On a Windows host with Word,
 * documents4j's own documents4j-transformer-msoffice-word takes its place.
 */
package com.documents4j.conversion.msoffice;

import com.documents4j.api.DocumentType;
import com.documents4j.conversion.IExternalConverter;
import com.documents4j.conversion.ViableConversion;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

@ViableConversion(from = DocumentType.Value.APPLICATION + "/" + DocumentType.Value.WORD_ANY,
        to = DocumentType.Value.APPLICATION + "/" + DocumentType.Value.PDF)
public class MicrosoftWordBridge implements IExternalConverter {

    private final File baseFolder;
    private final long processTimeout;
    private final TimeUnit processTimeoutUnit;

    public MicrosoftWordBridge(File baseFolder, long processTimeout, TimeUnit processTimeoutUnit) {
        this.baseFolder = baseFolder;
        this.processTimeout = processTimeout;
        this.processTimeoutUnit = processTimeoutUnit;
    }

    @Override
    public Future<Boolean> startConversion(File source, DocumentType sourceFormat, File target, DocumentType targetFormat) {
        FutureTask<Boolean> conversion = new FutureTask<>(() -> convert(source, target));
        new Thread(conversion, "soffice-" + source.getName()).start();
        return conversion;
    }

    /**
     * Each run gets its own folder and LibreOffice profile, so conversions may run at once. The
     * source has no extension; LibreOffice reads it by its content.
     */
    private boolean convert(File source, File target) throws IOException, InterruptedException {
        Path folder = Files.createTempDirectory(baseFolder.toPath(), "soffice");
        try {
            Process soffice = new ProcessBuilder("soffice", "-env:UserInstallation=" + folder.resolve("profile").toUri(),
                    "--headless", "--convert-to", "pdf", "--outdir", folder.toString(), source.getAbsolutePath())
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            if (!soffice.waitFor(processTimeout, processTimeoutUnit)) {
                soffice.destroyForcibly();
                return false;
            }
            Path pdf = folder.resolve(source.getName().replaceFirst("\\.[^.]*$", "") + ".pdf");
            if (soffice.exitValue() != 0 || !Files.exists(pdf)) {
                return false;
            }
            Files.move(pdf, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } finally {
            try (Stream<Path> files = Files.walk(folder)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Operational while soffice can be found on the PATH.
     */
    @Override
    public boolean isOperational() {
        return Stream.of(System.getenv("PATH").split(File.pathSeparator))
                .anyMatch(dir -> new File(dir, "soffice").canExecute());
    }

    /**
     * Nothing to stop: each soffice run ends with its conversion.
     */
    @Override
    public void shutDown() {
    }

}
