package com.company.lexer;

import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * splits a source file into measures and collects their tokens
 */
public abstract class Word {

    // tokens of the measures found by the last segment call, bounds included
    public List<Token> tokenHashList = new ArrayList<>();

    // every measure so far
    public List<Measure> measureList = new ArrayList<>();

    public static AtomicInteger measureID = new AtomicInteger(0);

    public static AtomicLong tokenID = new AtomicLong(0);

    public static AtomicLong line = new AtomicLong(0);

    protected Lexer lexer;

    protected int mlc;

    protected int minLine;

    protected List<SimToken> lineTokenNumList = new ArrayList<>();

    public void setMlc(int mlc) {
        this.mlc = mlc;
    }

    public void setMinLine(int minLine) {
        this.minLine = minLine;
    }

    public abstract List<SimToken> segment(String fileName, int fileID);

    /**
     * appends the token hash values to the chunk file, one line per call
     */
    public void saveToken(List<Token> tokens, String file) throws IOException {
        append(tokens, file, Token::getTokenHash);
    }

    /**
     * appends each token's line number to the token line file, one line per call
     */
    public void saveTokenLine(List<Token> tokens, String file) throws IOException {
        append(tokens, file, Token::getLine);
    }

    private void append(List<Token> tokens, String file, Function<Token, Object> value) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
            for (int i = 0; i < tokens.size(); i++) {
                if (i > 0) {
                    writer.write(',');
                }
                writer.write(String.valueOf(value.apply(tokens.get(i))));
            }
            writer.newLine();
        }
    }
}
