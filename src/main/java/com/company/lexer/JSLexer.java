package com.company.lexer;

import com.company.model.Token;

import java.io.IOException;

// PLACEHOLDER: to be written
public class JSLexer extends Lexer {
    public JSLexer(String fileName) throws IOException {
        super(fileName);
    }

    @Override
    public Token scan() throws IOException {
        throw new UnsupportedOperationException("placeholder");
    }
}
