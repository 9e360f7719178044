package br.edu.melsalin.educarefilecommons.model;

/**
 * The error schema named in the API documentation.
 */
public class ResponseError {

}
