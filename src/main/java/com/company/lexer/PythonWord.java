/*
 * Cuts a Python file into one measure per def that is not inside another open def, judged by
 * indentation: a def opens a body, and a later token indented no deeper than that def, or the end
 * token, closes it. Tokens gather in tmpList between the two. A closed body that is long enough in
 * lines and tokens is framed by BOUND_LEFT and BOUND_RIGHT, appended to tokenHashList and added to
 * measureList. Its ids come from the tokenID counter shared by every Word.
 */
package com.company.lexer;

import com.company.enums.CommonTokens;
import com.company.enums.PythonTokens;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

public class PythonWord extends Word {
    /**
     * Its own PythonLexer, kept apart from the lexer field in Word, so scan and the indent and
     * line queries reach the Python lexer.
     */
    private PythonLexer lexer;

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new PythonLexer(inputFileName);
            Token word = null;
            // Holds -1 while no body is open, and otherwise the indent of the def being collected;
            // a def is pushed only while this is -1.
            int functionIndent = -1;
            while (!lexer.getReaderIsEnd() || stack.size() > 0) { // a def open at the end takes the end token
                word = lexer.scan();
                tmpList.add(word);
                // a token on a later line indented no deeper than the def, or the end of the file, ends its body
                if (lexer.getIndent() <= functionIndent &&
                        lexer.line != stack.peek() &&
                        lexer.line != lexer.rightParenLine &&
                        stack.size() > 0 || word.getTokenHash() == -2 && stack.size() > 0) {
                    if (lexer.line - stack.peek() > minLine
                            && tmpList.stream().filter((s) -> s.getTokenHash() != -1 && s.getTokenHash() != -2).count() >= mlc) {
                        // The last token closed the body and belongs to the code after it, so it
                        // is left out of the saved list and then put back to start the next
                        // stretch.
                        tmpList.remove(tmpList.size() - 1);
                        tmpList =
                                tmpList.stream()
                                        .filter((s) -> s.getTokenHash() != -1 && s.getTokenHash() != -2)
                                        .collect(Collectors.toList());
                        tmpList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
                        // measure is set here, because the stack holds an entry only after a def
                        // has created one.
                        measure.setFileId(fileID);

                        tokenHashList.addAll(tmpList);
                        // Ids are offset by Integer.MAX_VALUE. Start was the counter before the
                        // body and end is the counter after adding its tokens, bounds included, so
                        // end - start equals tmpList.size() and endToken is exclusive.
                        measure.setEndToken(tokenID.addAndGet(tmpList.size()) - Integer.MAX_VALUE);
                        measure.setEndLine(lexer.lastNotBlankLine);
                        tmpList.clear();
                        tmpList.add(word);
                        // record this measure
                        measureID.incrementAndGet();
                        measureList.add(measure);
                    }
                    functionIndent = -1;
                    stack.pop();
                }
                // The end check runs first, so a def at the same indent as the open one closes
                // that body and opens a new one on the same token.
                if (word.getTokenHash() == PythonTokens.DEF && functionIndent == -1) { // an inner def stays in its function
                    stack.push(lexer.line);
                    functionIndent = lexer.getIndent();
                    tmpList.clear();
                    tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                    measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                }
            }
            // Adds the lexer's final line number to the line total shared by all Word instances.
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
