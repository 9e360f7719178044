/*
 * Starts the full Spring Boot application and calls its endpoints through MockMvc. postDocuments
 * sends class-path sample files, Base64-encoded by file, as a JSON array of "document" objects.
 * answer requires status 200 and loads the reply's "document" field as a PDF, so the tests can
 * inspect its pages, language, text and output intents. Error statuses and the served API
 * documentation are checked too.
 */
package br.edu.melsalin.educarefilecommons.controllers;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Base64;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ControllersTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * Joins one {"document": ...} object per argument, in argument order; the values go in as they
     * stand, without JSON escaping.
     */
    private ResultActions postDocuments(final String path, final String... base64Documents) throws Exception {
        String body = Stream.of(base64Documents)
                .map(document -> "{\"document\":\"" + document + "\"}")
                .collect(Collectors.joining(",", "[", "]"));
        return mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private static String file(final String name) throws IOException {
        return Base64.getEncoder().encodeToString(ControllersTest.class.getResourceAsStream("/" + name).readAllBytes());
    }

    /**
     * The returned PDDocument is still open, so the caller must close it, as each test does with
     * try-with-resources.
     */
    private PDDocument answer(final ResultActions result) throws Exception {
        String json = result.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return PDDocument.load(Base64.getDecoder().decode(new ObjectMapper().readTree(json).get("document").asText()));
    }

    @Test
    void concatMergesInListOrderIntoOneTaggedPdf() throws Exception {
        // Three inputs give three pages, so each input here becomes exactly one page.
        try (PDDocument pdf = answer(postDocuments("/concat/pdf", file("wide.jpg"), file("tall.png"), file("text.pdf")))) {
            assertEquals(3, pdf.getNumberOfPages());
            // A landscape page 0 and a portrait page 1 show that the pages keep the order of the
            // request list.
            assertTrue(pdf.getPage(0).getMediaBox().getWidth() > pdf.getPage(0).getMediaBox().getHeight());
            assertTrue(pdf.getPage(1).getMediaBox().getWidth() < pdf.getPage(1).getMediaBox().getHeight());
            assertEquals("pt-BR", pdf.getDocumentCatalog().getLanguage());
            assertTrue(new PDFTextStripper().getText(pdf).contains("Hello PDF text"));
        }
    }

    @Test
    void concatTakesWordDocuments() throws Exception {
        // A .docx sample is converted and merged ahead of an image, giving two pages.
        try (PDDocument pdf = answer(postDocuments("/concat/pdf", file("text.docx"), file("wide.jpg")))) {
            assertEquals(2, pdf.getNumberOfPages());
            assertTrue(new PDFTextStripper().getText(pdf).contains("Texto do documento Word DOCX"));
        }
    }

    @Test
    void convertPdfMergesThenConverts() throws Exception {
        try (PDDocument pdf = answer(postDocuments("/convert/pdf", file("wide.jpg"), file("text.pdf")))) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    void convertPdfaWritesPdfaWithTheSrgbIntent() throws Exception {
        // The first output intent names the sRGB profile, as both inputs here are RGB.
        try (PDDocument pdf = answer(postDocuments("/convert/pdfa", file("wide.jpg"), file("text.pdf")))) {
            assertEquals(2, pdf.getNumberOfPages());
            assertEquals("sRGB IEC61966-2.1", pdf.getDocumentCatalog().getOutputIntents().get(0).getInfo());
        }
    }

    @Test
    void unknownFileTypeAnswers400WithTheMessage() throws Exception {
        // Plain text is valid Base64 but no supported file type, so the answer is 400 with the
        // Portuguese message as the whole body.
        postDocuments("/concat/pdf", Base64.getEncoder().encodeToString("plain text".getBytes()))
                .andExpect(status().isBadRequest())
                .andExpect(content().string("Erro ao concatenar os arquivos em um PDF"));
    }

    @Test
    void malformedBase64Answers500() throws Exception {
        // Text that is not valid Base64 gets 500, not 400, so the two failures can be told apart
        // by status.
        postDocuments("/convert/pdf", "not base64!").andExpect(status().isInternalServerError());
    }

    @Test
    void apiDocumentationListsTheThreeEndpoints() throws Exception {
        // The OpenAPI description of the v1.0 group must carry the title and a POST operation for
        // each of the three endpoints.
        mockMvc.perform(get("/v3/api-docs/v1.0"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.info.title").value("API Desenvolvimento conversão de documentos"))
                .andExpect(jsonPath("$.paths['/concat/pdf'].post").exists())
                .andExpect(jsonPath("$.paths['/convert/pdf'].post").exists())
                .andExpect(jsonPath("$.paths['/convert/pdfa'].post").exists());
        mockMvc.perform(get("/swagger-ui/index.html"))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("Swagger UI")));
    }

}
