/*
 * Registers two springdoc beans: a document group named v1.0 that covers both controllers' base
 * paths, and the API-wide title, description and version shown in the generated docs.
 */
package br.edu.melsalin.educarefilecommons.configs;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Info;

import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OpenApiConfig {

    /**
     * These are Ant-style patterns, so a new controller mapped outside /convert or /concat would
     * not appear in the v1.0 group.
     */
    private static final String[] PATHS_V10 = { "/convert/**", "/concat/**" };

    @Bean
    public GroupedOpenApi apiV10() {
        return GroupedOpenApi.builder()
                .group("v1.0")
                .pathsToMatch(PATHS_V10)
                .build();
    }

    @Bean
    public OpenAPI converterOpenAPI() {
        return new OpenAPI()
                .info(new Info()
                        .title("API Desenvolvimento conversão de documentos")
                        .description("API REST com os endpoints para converter documentos para PDF, PDF/A ou concatenar vários arquivos em um único PDF!")
                        .version("v1.0"));
    }
}
