/*
 * Treats a whole source file as one Measure instead of splitting it into functions. segment picks
 * a lexer from Config.language and wraps every scanned token, spaces included, between a left and
 * a right bound. It keeps the file only if that list reaches mlc tokens. A kept file advances the
 * shared tokenID, measureID, measureList and line totals.
 */
package com.company.lexer2;

import com.company.config.Config;
import com.company.enums.CommonTokens;
import com.company.lexer.Word;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;

public class CommonFileWord2 extends Word {

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        try {
            tokenHashList = new ArrayList<>();
            Measure measure = new Measure();
            measure.setFileId(fileID);
            measure.setStartLine(1);
            // The start token is tokenID minus Integer.MAX_VALUE; the end token below uses the
            // same offset after the kept size is added.
            measure.setStartToken(tokenID.get() - Integer.MAX_VALUE);
            switch (Config.language) {
                case "java":
                    lexer = new JavaLexer2(inputFileName);
                    break;
                case "c":
                    lexer = new CLexer2(inputFileName);
                    break;
                case "cpp":
                    lexer = new CPPLexer2(inputFileName);
                    break;
                case "js":
                    lexer = new JSLexer2(inputFileName);
                    break;
                case "go":
                    lexer = new GoLexer2(inputFileName);
                    break;
                case "py":
                    lexer = new PythonLexer2(inputFileName);
                    break;
                // For any other language the lexer field is left as it was.
                default:
                    break;
            }
            Token word = null;
            tokenHashList.add(new Token(CommonTokens.BOUND_LEFT, 1));
            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                tokenHashList.add(word);
            }
            tokenHashList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
            // The count includes both bounds, so with mlc 50 a file of 48 tokens is kept. A
            // dropped file leaves every shared counter untouched.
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
