package com.company.lexer;

import java.io.IOException;

/**
 * C++ functions, found by CWord's rules on CPPLexer's tokens
 */
public class CPPWord extends CWord {

    @Override
    protected Lexer newLexer(String fileName) throws IOException {
        return new CPPLexer(fileName);
    }
}
