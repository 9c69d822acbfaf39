/*
 * Turns one source file into a token list, using the lexer for the language named in
 * Config.language and wrapping the tokens in left and right boundary tokens. The file is recorded
 * as one Measure spanning the whole file. Files with fewer than mlc tokens are dropped without
 * advancing the shared token, measure and line counters. Any failure is printed and yields an
 * empty list, and the reader is closed either way.
 */
package com.company.lexer;

import com.company.config.Config;
import com.company.enums.CommonTokens;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;

public class CommonFileWord extends Word {


    @Override
    public List<SimToken> segment(String fileName, int fileID) {
        try {
            tokenHashList = new ArrayList<>();
            Measure measure = new Measure();
            measure.setFileId(fileID);
            measure.setStartLine(1);
            // Start and end tokens share the Integer.MAX_VALUE offset, so end minus start is the
            // list size including both boundaries; a file of 58 tokens spans 60 ids.
            measure.setStartToken(tokenID.get() - Integer.MAX_VALUE);
            // Only the six listed language names select a lexer.
            switch (Config.language) {
                case "java":
                    lexer = new JavaLexer(fileName);
                    break;
                case "c":
                    lexer = new CLexer(fileName);
                    break;
                case "cpp":
                    lexer = new CPPLexer(fileName);
                    break;
                case "js":
                    lexer = new JSLexer(fileName);
                    break;
                case "go":
                    lexer = new GoLexer(fileName);
                    break;
                case "py":
                    lexer = new PythonLexer(fileName);
                    break;
            }
            Token nextToken = null;
            tokenHashList.add(new Token(CommonTokens.BOUND_LEFT, 1));
            while (true) {
                if (lexer.getReaderIsEnd()) break;
                nextToken = lexer.scan();
                // skip ignored (-1) and end (-2) tokens
                if (nextToken.getTokenHash() < 0 && nextToken.getTokenHash() > -3) {
                    // Only -1 and -2 are dropped; any other value, including lower negatives, is
                    // kept.
                    continue;
                }
                tokenHashList.add(nextToken);
            }
            tokenHashList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
            // The threshold counts the two boundary tokens, so with mlc at 50 a file needs at
            // least 48 real tokens.
            if (tokenHashList.size() < mlc) {
                tokenHashList.clear();
                return lineTokenNumList;
            }
            measure.setEndToken(tokenID.addAndGet(tokenHashList.size()) - Integer.MAX_VALUE);
            measure.setEndLine(lexer.line);
            measureID.incrementAndGet();
            measureList.add(measure);
            line.addAndGet(lexer.line);
            return lineTokenNumList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lexer != null) { // null when no lexer could be made
                lexer.closeReader();
            }
        }
        return new ArrayList<>();
    }
}
