package com.company.lexer;

import com.company.model.Token;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * reads a source file one character at a time; subclasses turn the characters into tokens
 */
public abstract class Lexer {

    protected BufferedReader reader;

    // current character, and the one before it
    public char peek;
    public char lastPeek;

    public int line = 1;

    // column of peek in its line
    public int indexOfChar = 0;

    // column where the token being returned starts
    public int wordIndexOfChar = 0;

    private boolean readerIsEnd = false;

    public Lexer(String fileName) throws IOException {
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8));
        // Primes peek with the first character, so every scan starts on a character that has been
        // read but not yet used.
        getChar();
    }

    public void getChar() throws IOException {
        lastPeek = peek;
        int c = reader.read();
        if (c == -1) {
            readerIsEnd = true;
        }
        peek = (char) c;
        // Columns count from 1: the constructor's first read, and the first read after a newline
        // resets indexOfChar to 0, leave it at 1.
        indexOfChar++;
    }

    /**
     * reads past a character literal from its opening quote on, escapes included
     */
    protected void skipCharLiteral() throws IOException {
        for (getChar(); peek != '\'' && !getReaderIsEnd(); getChar()) {
            if (peek == '\\') {
                // The escaped character is skipped so that an escaped quote does not end the
                // literal.
                getChar();
            }
        }
        // Consumes the closing quote, leaving peek on the character after the literal.
        getChar();
    }

    public boolean getReaderIsEnd() {
        return readerIsEnd;
    }

    public void closeReader() {
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * a byte for the text of an identifier, string or number, in -128..-3: apart from the ignore (-1)
     * and end (-2) codes, the measure bounds and the keyword and operator codes
     */
    public byte str2hash(String str) {
        // floorMod gives 0..125 even for a negative hashCode, so 0 maps to -3 and 125 to -128;
        // equal text always gives the same byte.
        return (byte) (-3 - Math.floorMod(str.hashCode(), 126));
    }

    public abstract Token scan() throws IOException;
}
