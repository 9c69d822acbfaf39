/*
 * Unit tests of the lexers and of each Word's segment, run on small source files written to a
 * temporary folder. They check identifier hashing, what the C lexer keeps and skips, and how the
 * character lexers encode parentheses. They also check that an unreadable file yields no measure,
 * and where the measure for a Python function starts and ends.
 */
package com.company;

import com.company.enums.CTokens;
import com.company.lexer.CLexer;
import com.company.lexer.CWord;
import com.company.lexer.CommonFileWord;
import com.company.lexer.CommonWord;
import com.company.lexer.GoWord;
import com.company.lexer.JSWord;
import com.company.lexer.JavaWord;
import com.company.lexer.Lexer;
import com.company.lexer.PythonWord;
import com.company.lexer.Word;
import com.company.lexer2.CLexer2;
import com.company.lexer2.CPPLexer2;
import com.company.lexer2.CPPWord2;
import com.company.lexer2.CWord2;
import com.company.lexer2.CommonFileWord2;
import com.company.lexer2.GoLexer2;
import com.company.lexer2.GoWord2;
import com.company.lexer2.JSLexer2;
import com.company.lexer2.JSWord2;
import com.company.lexer2.JavaLexer2;
import com.company.lexer2.JavaWord2;
import com.company.lexer2.PythonWord2;
import com.company.model.Measure;
import com.company.model.Token;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LexerRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File source(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Scans to the end of input and keeps every token hash except -1 and -2, the same two values
     * PythonWord filters out of a measure.
     */
    private List<Byte> tokens(Lexer lexer) throws Exception {
        List<Byte> codes = new ArrayList<>();
        while (!lexer.getReaderIsEnd()) {
            Token token = lexer.scan();
            if (token.getTokenHash() != -1 && token.getTokenHash() != -2) {
                codes.add(token.getTokenHash());
            }
        }
        return codes;
    }

    @Test
    public void identifierHashesStayApartFromTheOtherCodes() throws Exception {
        Lexer lexer = new CLexer(source("").getPath());
        // 5000 distinct names must all hash at or below -3, clear of -1 and -2; the same name must
        // also hash the same each time.
        for (int i = 0; i < 5000; i++) {
            byte hash = lexer.str2hash("name" + i);
            assertTrue(hash <= -3);
        }
        assertEquals(lexer.str2hash("total"), lexer.str2hash("total"));
    }

    @Test
    public void commentsAreSkippedAndStringsAndDivisionKept() throws Exception {
        // The block comment and the line comment both hold braces and must vanish, while the //
        // inside the string literal must not start a comment.
        CLexer lexer = new CLexer(source("q = a / b; /* { x */ s = \"// }\"; // y {\nr = a/c;\n").getPath());
        byte q = lexer.str2hash("q"), a = lexer.str2hash("a"), b = lexer.str2hash("b"), c = lexer.str2hash("c");
        // The literal is hashed as one token with its quotes.
        byte s = lexer.str2hash("s"), r = lexer.str2hash("r"), string = lexer.str2hash("\"// }\"");
        assertEquals(Arrays.asList(q, CTokens.ASSIGN, a, CTokens.DIV, b, CTokens.SEMI,
                s, CTokens.ASSIGN, string, CTokens.SEMI,
                r, CTokens.ASSIGN, a, CTokens.DIV, c, CTokens.SEMI), tokens(lexer));
        // Two newlines take the line count from 1 to 3.
        assertEquals(3, lexer.line);
    }

    @Test
    public void characterLexersKeepADivisionAndSkipCarriageReturns() throws Exception {
        String path = source("a/(b)\r\nc").getPath();
        for (Lexer lexer : new Lexer[]{new CLexer2(path), new CPPLexer2(path), new GoLexer2(path), new JSLexer2(path),
            new JavaLexer2(path)}) {
            // Characters come out as their own byte values, ( as 1 and ) as 2, and the \r of \r\n
            // is dropped, in all five lexers.
            assertEquals(lexer.getClass().getSimpleName(), Arrays.asList((byte) 'a', (byte) '/', (byte) 1, (byte) 'b',
                    (byte) 2, (byte) 'c'), tokens(lexer));
        }
    }

    @Test
    public void aFileThatCannotBeOpenedGivesNoMeasure() {
        String missing = new File(folder.getRoot(), "missing").getPath();
        for (Word word : new Word[]{new CWord(), new CommonFileWord(), new CommonWord(), new GoWord(), new JSWord(),
            new JavaWord(), new PythonWord(), new CPPWord2(), new CWord2(), new CommonFileWord2(), new GoWord2(),
            new JSWord2(), new JavaWord2(), new PythonWord2()}) {
            // segment catches the open failure itself, so no exception reaches the test and no
            // measure is recorded.
            word.segment(missing, 0);
            assertTrue(word.measureList.isEmpty());
        }
    }

    @Test
    public void pythonFunctionEndsWhereTheIndentationDoes() throws Exception {
        File file = source("import os\n\ndef f(a,\n      b):\n    x = a\n    if b:\n        x = b\n\n"
                + "    return x\n\n# done\ny = f(1, 2)\n");
        PythonWord word = new PythonWord();
        word.setMlc(5);
        word.setMinLine(2);
        // With mlc 5 and minLine 2 the body is kept. The import before the def is cleared when the
        // def starts, so the list begins at the left bound.
        word.segment(file.getPath(), 0);
        assertEquals(1, word.measureList.size());
        Measure measure = word.measureList.get(0);
        assertEquals(3, measure.getStartLine());
        assertEquals(9, measure.getEndLine());
        // The first and last tokens are the left and right bounds that segment adds around the
        // body, hashing to 40 and 41.
        assertEquals(40, word.tokenHashList.get(0).getTokenHash());
        assertEquals(41, word.tokenHashList.get(word.tokenHashList.size() - 1).getTokenHash());
    }
}
