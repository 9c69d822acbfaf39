/*
 * Splits Python source into function-level token runs using PythonLexer2. A run opens at the "f"
 * of a "def" found while no def is open. It closes at the first later non-space token indented no
 * deeper than the def, skipping the def's own line and the line of the latest ")", or at end of
 * input. Runs long enough in lines and non-blank tokens are wrapped in BOUND_LEFT/BOUND_RIGHT,
 * appended to tokenHashList and recorded as a Measure, so nested defs stay inside their outer run.
 */
package com.company.lexer2;

import com.company.enums.ASCIITokens;
import com.company.enums.CommonTokens;
import com.company.lexer.Word;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

public class PythonWord2 extends Word {
    private PythonLexer2 lexer;

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        // Pushed only while functionIndent is -1 and popped whenever that is reset, so it holds at
        // most the open def's start line and is empty exactly when functionIndent is -1.
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new PythonLexer2(inputFileName);
            Token word = null;
            // -1 while no def is open, else the indentation of the def's line.
            int functionIndent = -1;
            while (!lexer.getReaderIsEnd() || stack.size() > 0) { // a def open at the end takes the end token
                word = lexer.scan();
                // In the test below getIndent is never negative, so with functionIndent at -1 it
                // fails before stack.peek reaches an empty stack; excluding the ")" line keeps a
                // multi-line signature from closing the def.
                tmpList.add(word);
                //滤去高缩进
                if (word.getTokenHash() != ASCIITokens.SPACE && lexer.getIndent() <= functionIndent &&
                        lexer.line != stack.peek() &&
                        lexer.line != lexer.rightParenLine &&
                        stack.size() > 0 || lexer.lastPeek == (char) -1 && stack.size() > 0) { // or the file ends
                    if (lexer.line - stack.peek() > minLine
                            && tmpList.stream().filter((s) -> s.getTokenHash() != ASCIITokens.SPACE && s.getTokenHash() != ASCIITokens.HORIZONTAL_TAB).count() >= mlc) {
                        // Drops the token that ended the def, since it belongs to the next
                        // statement.
                        tmpList.remove(tmpList.size() - 1);
                        tmpList =
                                tmpList.stream()
                                        .filter((s) -> s.getTokenHash() != ASCIITokens.SPACE && s.getTokenHash() != ASCIITokens.HORIZONTAL_TAB)
                                        .collect(Collectors.toList());
                        tmpList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
                        measure.setFileId(fileID);

                        tokenHashList.addAll(tmpList);
                        measure.setEndToken(tokenID.addAndGet(tmpList.size()) - Integer.MAX_VALUE);
                        // Ends at the last non-blank line rather than the line of the token that
                        // closed the def.
                        measure.setEndLine(lexer.lastNotBlankLine);
                        tmpList.clear();
                        // Keeps that token so it can start a new header: if it is "d", the next
                        // "e" and "f" make a list of size 3, which isFunction accepts.
                        tmpList.add(word);
                        //record this measure
                        measureID.incrementAndGet();
                        measureList.add(measure);
                    }
                    // Reset even when the run was too short, so a later def can open.
                    functionIndent = -1;
                    stack.pop();
                }
                // 'f' of "def" is met
                if (word.getTokenHash() == 102 && isFunction(tmpList) && functionIndent == -1) {
                    stack.push(lexer.line);
                    functionIndent = lexer.getIndent();
                    // The "d" and "e" already read are discarded with everything before them.
                    tmpList.clear();
                    tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                    measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                }
            }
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

    /**
     * The character after "f" (lexer.peek) must be a space, rejecting "default", and the token
     * before "d" must be a space or lie on an earlier line, rejecting "undef". Since the lexer
     * skips comments and string bodies, a "def" inside them never reaches here.
     */
    private boolean isFunction(List<Token> tmpList) {
        // the last three tokens must be 'd', 'e', 'f'
        int size = tmpList.size() ;
        if(size < 3){
            return false;
        }
        boolean c1 = tmpList.get(size - 1).getTokenHash() == 102;
        boolean c2 = tmpList.get(size - 2).getTokenHash() == 101;
        boolean c3 = tmpList.get(size - 3).getTokenHash() == 100;
        // "def" is a word of its own: no name right before it, a blank right after it
        boolean c4 = size == 3 || tmpList.get(size - 4).getTokenHash() == 32
                || tmpList.get(size - 4).getLine() < tmpList.get(size - 3).getLine();
        return c1 &&  c2 && c3 && c4 && lexer.peek == ' ';
    }
}
