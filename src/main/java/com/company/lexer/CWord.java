package com.company.lexer;

import com.company.model.SimToken;

import java.util.List;

// PLACEHOLDER: to be written
public class CWord extends Word {
    @Override
    public List<SimToken> segment(String fileName, int fileID) {
        throw new UnsupportedOperationException("placeholder");
    }
}
