package br.edu.melsalin.educarefilecommons.model;

/**
 * One document of a request or a reply, as Base64 text.
 */
public class FileDTO {

    private String document;

    public String getDocument() {
        return document;
    }

    public void setDocument(final String document) {
        this.document = document;
    }

}
