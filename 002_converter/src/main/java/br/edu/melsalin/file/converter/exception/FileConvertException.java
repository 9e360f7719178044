/*
 * Unchecked exception that the conversion code throws to wrap a failure, usually with the original
 * error attached as its cause.
 */
package br.edu.melsalin.file.converter.exception;

public class FileConvertException extends RuntimeException {

	private static final long serialVersionUID = -1291685601791289921L;

	public FileConvertException(String message) {
		super(message);
	}

	public FileConvertException(String message, Throwable exception) {
		super(message, exception);
	}

}
