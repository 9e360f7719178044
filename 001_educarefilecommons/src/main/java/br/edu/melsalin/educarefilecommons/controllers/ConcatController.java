/*
 * Exposes one POST endpoint under /concat. It takes a JSON array of FileDTO objects,
 * Base64-decodes each document field into raw bytes, and passes the whole list to
 * FileConverter.concatFilesToPdf. The returned bytes are Base64-encoded into a new FileDTO.
 * FileConvertException maps to 400 and any other exception to 500, each with the message as the
 * body, so callers get a FileDTO only on 200.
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
@RequestMapping("/concat")
@CrossOrigin(origins = "*")
@Tag(name = "Concatenar")
public class ConcatController {

    @Operation(summary = "Concatenar os arquivos recebidos em um único arquivo no formato PDF",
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
        // The list keeps the order of the request array, so the first file in the JSON is the
        // first handed to the converter; an empty array skips the loop and passes an empty list.
        List<byte[]> arquivos = new ArrayList<>();
        // It stays null only on paths that return early, so reaching the encode below means the
        // try block finished.
        byte[] pdf = null;

        try {
            for (FileDTO file : files) {
                // The basic Base64 decoder throws IllegalArgumentException on invalid characters,
                // and a null document fails with NullPointerException; both land in the 500
                // branch, not 400.
                byte[] filesBytes = Base64.getDecoder().decode(file.getDocument());
                arquivos.add(filesBytes);
            }
            pdf = FileConverter.concatFilesToPdf(arquivos);
        } catch (FileConvertException e) {
            return ResponseEntity.badRequest().body(e.getMessage());
        } catch (Exception e) {
            // Any other failure becomes 500 with the exception's message as body.
            return ResponseEntity.internalServerError().body(e.getMessage());
        }

        FileDTO retorno = new FileDTO();
        // Base64 grows the size by four thirds: a 300-byte result becomes a 400-character string.
        retorno.setDocument(Base64.getEncoder().encodeToString(pdf));
        return ResponseEntity.ok(retorno);
    }

}
