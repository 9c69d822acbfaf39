package com.company.lexer;

import com.company.enums.CTokens;
import com.company.enums.CommonTokens;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Splits a C file into measures, one per function body that is long enough. Each kept body is
 * framed by BOUND_LEFT and BOUND_RIGHT and appended to tokenHashList.
 */
public class CWord extends Word {

    @Override
    public List<SimToken> segment(String fileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = newLexer(fileName);
            Token word = null;
            // depth of the function body being read, -1 when outside one
            int functionPos = -1;
            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                // skip ignored (-1) and end (-2) tokens
                if (word.getTokenHash() < 0 && word.getTokenHash() > -3) {
                    continue;
                }
                tmpList.add(word);
                if (word.getTokenHash() == CTokens.LEFT_BRACE) {
                    stack.push(lexer.line);
                    if (isFunction(tmpList) && functionPos == -1) { // a block inside a function stays in it
                        functionPos = stack.size();
                        tmpList.clear();
                        tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                        // The start is stored offset by Integer.MAX_VALUE. A tokenID of 10 is kept
                        // as 10 - 2147483647 = -2147483637.
                        measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                    }
                } else if (word.getTokenHash() == CTokens.RIGHT_BRACE && stack.size() > 0) {
                    if (stack.size() == functionPos) {
                        // The body must span more than minLine lines from its '{'. It must also
                        // hold at least mlc tokens, and that count includes BOUND_LEFT and the
                        // closing '}'.
                        if (lexer.line - stack.peek() > minLine && tmpList.size() >= mlc) {
                            // replace the closing brace by the right bound
                            tmpList.remove(tmpList.size() - 1);
                            tmpList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
                            measure.setFileId(fileID);
                            tokenHashList.addAll(tmpList);
                            // tokenID advances by every kept token, both bounds included. Starting
                            // at 100 with 20 kept tokens gives an end of 120 before the offset.
                            measure.setEndToken(tokenID.addAndGet(tmpList.size()) - Integer.MAX_VALUE);
                            measure.setEndLine(lexer.line);
                            tmpList.clear();
                            measureID.incrementAndGet();
                            measureList.add(measure);
                        }
                        // This is reset even for a rejected body so the next function can start a
                        // measure. Its tokens stay in tmpList until the next function '{' clears
                        // it.
                        functionPos = -1;
                    }
                    // The pop comes after the depth check, because functionPos was recorded with
                    // this brace's '{' on the stack.
                    stack.pop();
                }
            }
            // The file's lines are counted whether or not any measure was kept.
            line.addAndGet(lexer.line);
            return lineTokenNumList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lexer != null) { // null when no lexer could be made
                lexer.closeReader();
            }
        }
        // Reached only after an exception, which has already been printed.
        return new ArrayList<>();
    }

    // CPPWord reads with CPPLexer, whose codes are CLexer's
    protected Lexer newLexer(String fileName) throws IOException {
        return new CLexer(fileName);
    }

    /**
     * whether the '{' at the end of tmpList opens a function body: ')' right before it, or ')' const,
     * and the token before the matching '(' is not for, switch, if or while
     */
    private boolean isFunction(List<Token> tmpList) {
        // index is the token just before the '{' that was added last. index > 0 leaves room for
        // the ')' before const.
        int index = tmpList.size() - 2;
        if (index > 0 && tmpList.get(index).getTokenHash() == CTokens.CONST
                && tmpList.get(index - 1).getTokenHash() == CTokens.RIGHT_PAREN) {
            return true;
        }
        if (index < 0 || tmpList.get(index).getTokenHash() != CTokens.RIGHT_PAREN) {
            return false;
        }

        // scan back to the matching '('
        int rightParenCnt = 1;
        while (rightParenCnt != 0 && --index >= 0) {
            byte word = tmpList.get(index).getTokenHash();
            if (word == CTokens.LEFT_PAREN) {
                rightParenCnt--;
            } else if (word == CTokens.RIGHT_PAREN) {
                rightParenCnt++;
            }
        }

        // the token before '(' is the function name, or a keyword taking a parenthesis
        if (--index < 0) {
            // Also reached when no matching '(' exists, so an unmatched ')' counts as a function.
            return true;
        }
        byte name = tmpList.get(index).getTokenHash();
        return name != CTokens.FOR && name != CTokens.SWITCH && name != CTokens.IF && name != CTokens.WHILE;
    }
}
