/*
 * Mutable pair of a one-byte token code and the source line it came from; PythonLexer2 builds one
 * per returned character.
 */
package com.company.model;

public class Token {
    private byte tokenHash;
    private int line;

    public Token(byte tokenHash, int line) {
        this.tokenHash = tokenHash;
        this.line = line;
    }

    public byte getTokenHash() {
        return tokenHash;
    }

    public void setTokenHash(byte tokenHash) {
        this.tokenHash = tokenHash;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }
}
