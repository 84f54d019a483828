/*
 * Wraps a byte stream in a character reader whose encoding comes from a leading byte-order mark,
 * or else from the given default. The constructor peeks at up to three bytes, picks the encoding
 * and pushes back every byte that is not part of the mark; read and close then just delegate to
 * the inner reader.
 */
package com.obtavio.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reader that honours a byte-order mark (UTF-8, UTF-16BE, UTF-16LE): the mark is skipped and its encoding is used.
 * Without a mark the default encoding is used.
 */
public class UnicodeReader extends Reader {

	private final InputStreamReader reader;

	public UnicodeReader(InputStream in, String defaultEncoding) throws IOException {
		// A pushback capacity of 3 matches the most bytes that are read ahead and may have to be
		// unread below.
		PushbackInputStream stream = new PushbackInputStream(in, 3);
		byte[] head = new byte[3];
		int count = stream.readNBytes(head, 0, 3);
		String encoding = defaultEncoding;
		int bomLength = 0;
		// UTF-8 needs all three mark bytes, so a stream of only EF BB keeps the default encoding;
		// the UTF-16 marks need just two.
		if (count == 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
			encoding = "UTF-8";
			bomLength = 3;
		} else if (count >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
			encoding = "UTF-16BE";
			bomLength = 2;
		} else if (count >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
			encoding = "UTF-16LE";
			bomLength = 2;
		}
		// Bytes after the mark go back to the stream: with FE FF 00 the mark length is 2 and one
		// byte is unread, and with no mark all bytes read are unread.
		if (count > bomLength) {
			stream.unread(head, bomLength, count - bomLength);
		}
		reader = new InputStreamReader(stream, encoding);
	}

	@Override
	public int read(char[] buffer, int offset, int length) throws IOException {
		return reader.read(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
