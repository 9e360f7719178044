/*
 * Serves two POST endpoints under /convert that share one shape. Each decodes every FileDTO's
 * Base64 document into bytes in request order, hands the list to FileConverter, and wraps the
 * result in a new FileDTO as Base64. /pdf chains two calls, concatenating first and then passing
 * that single byte array to convertToPdf, while /pdfa sends the list straight to
 * convertFilesToPdfa. Errors map the same way in both: FileConvertException gives 400, anything
 * else 500, with the message as the body.
 */
package br.edu.melsalin.educarefilecommons.controllers;

import br.edu.melsalin.educarefilecommons.model.FileDTO;
import br.edu.melsalin.educarefilecommons.model.ResponseError;
import br.edu.melsalin.file.converter.FileConverter;
import br.edu.melsalin.file.converter.exception.FileConvertException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/convert")
@CrossOrigin(origins = "*")
@Tag(name = "Converter")
public class ConverterController {

    @Operation(summary = "Converte os arquivos recebidos para o formato PDF",
            responses = {
                @ApiResponse(description = "Sucesso na requisição", responseCode = "200",
                        content = @Content(schema = @Schema(implementation = FileDTO.class))),
                @ApiResponse(description = "Usuário não autorizado para realizar a requisição", responseCode = "403",
                        content = @Content(schema = @Schema(implementation = ResponseError.class))),
                @ApiResponse(description = "Não existe uma resposta para esta requisição", responseCode = "404",
                        content = @Content(schema = @Schema(implementation = ResponseError.class))),
                @ApiResponse(description = "Ocorreu um erro ao processar a requisição", responseCode = "500",
                        content = @Content(schema = @Schema(implementation = ResponseError.class)))}
    )
    @PostMapping("/pdf")
    public ResponseEntity<?> getPdf(@RequestBody final List<FileDTO> files) throws Exception {
        // Decoded bytes are collected in the order of the request array; an empty array leaves the
        // list empty, and the converter is still called.
        List<byte[]> arquivos = new ArrayList<>();
        byte[] pdf = null;

        try {
            for (FileDTO file : files) {
                // Decoding runs inside the try block, so malformed Base64
                // (IllegalArgumentException) or a null document (NullPointerException) is answered
                // as 500 instead of escaping the method.
                byte[] filesBytes = Base64.getDecoder().decode(file.getDocument());
                arquivos.add(filesBytes);
            }
            // Order matters: concatFilesToPdf runs first and its single byte array is the input of
            // convertToPdf, so three uploaded files produce one byte array and one FileDTO in the
            // response.
            pdf = FileConverter.convertToPdf(FileConverter.concatFilesToPdf(arquivos));
        } catch (FileConvertException e) {
            // A FileConvertException from either chained call ends up here as 400; the status
            // alone does not tell which step failed.
            return ResponseEntity.badRequest().body(e.getMessage());
        } catch (Exception e) {
            // Any other failure becomes 500 with the exception's message as body.
            return ResponseEntity.internalServerError().body(e.getMessage());
        }

        FileDTO retorno = new FileDTO();
        // Base64 grows the size by four thirds, so 300 result bytes come back as 400 characters.
        retorno.setDocument(Base64.getEncoder().encodeToString(pdf));
        return ResponseEntity.ok(retorno);
    }

    @Operation(summary = "Converte os arquivos recebidos para o formato PDF/A",
            responses = {
                @ApiResponse(description = "Sucesso na requisição", responseCode = "200",
                        content = @Content(schema = @Schema(implementation = FileDTO.class))),
                @ApiResponse(description = "Usuário não autorizado para realizar a requisição", responseCode = "403",
                        content = @Content(schema = @Schema(implementation = ResponseError.class))),
                @ApiResponse(description = "Não existe uma resposta para esta requisição", responseCode = "404",
                        content = @Content(schema = @Schema(implementation = ResponseError.class))),
                @ApiResponse(description = "Ocorreu um erro ao processar a requisição", responseCode = "500",
                        content = @Content(schema = @Schema(implementation = ResponseError.class)))}
    )
    @PostMapping("/pdfa")
    public ResponseEntity<?> getPdfa(@RequestBody final List<FileDTO> files) throws Exception {
        // This is the same decode loop as in getPdf; only the converter call below differs.
        List<byte[]> arquivos = new ArrayList<>();
        byte[] pdf = null;

        try {
            for (FileDTO file : files) {
                byte[] filesBytes = Base64.getDecoder().decode(file.getDocument());
                arquivos.add(filesBytes);
            }
            // The whole list goes to convertFilesToPdfa in one call, which returns a single byte
            // array wrapped into one FileDTO however many files arrived.
            pdf = FileConverter.convertFilesToPdfa(arquivos);
        } catch (FileConvertException e) {
            return ResponseEntity.badRequest().body(e.getMessage());
        } catch (Exception e) {
            // Any other failure becomes 500 with the exception's message as body.
            return ResponseEntity.internalServerError().body(e.getMessage());
        }

        FileDTO retorno = new FileDTO();
        retorno.setDocument(Base64.getEncoder().encodeToString(pdf));
        return ResponseEntity.ok(retorno);
    }

}
