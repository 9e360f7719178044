/*
 * Unchecked exception for digital-signature problems; concatenation and PDF/A conversion catch it
 * and throw a new instance with a prefixed message.
 */
package br.edu.melsalin.file.converter.exception;

public class DigitalSignatureFileException extends RuntimeException {

	private static final long serialVersionUID = -1291685601791289921L;

	public DigitalSignatureFileException(String message) {
		super(message);
	}

	public DigitalSignatureFileException(String message, Throwable exception) {
		super(message, exception);
	}

}
