/*
 * Base converter whose default convert returns the given bytes unchanged.
 */
package br.edu.melsalin.file.converter;

import br.edu.melsalin.file.converter.exception.FileConvertException;

public class Converter {

	public byte[] convert(byte[] file) throws FileConvertException {

		return file;

	}

}
