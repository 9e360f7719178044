/*
 * Unchecked exception with message-only and message-plus-cause constructors, named for color
 * profile failures.
 */
package br.edu.melsalin.file.converter.exception;

public class ColorProfileException extends RuntimeException {

	private static final long serialVersionUID = 2372615368417336218L;

	public ColorProfileException(String message) {
		super(message);
	}

	public ColorProfileException(String message, Throwable exception) {
		super(message, exception);
	}

}
