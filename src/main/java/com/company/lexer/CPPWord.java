package com.company.lexer;

import com.company.enums.CPPTokens;
import com.company.enums.CommonTokens;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CPPWord extends Word {

    @Override
    public List<SimToken> segment(String fileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new CPPLexer(fileName);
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
                if (word.getTokenHash() == CPPTokens.LEFT_BRACE) {
                    stack.push(lexer.line);
                    if (isFunction(tmpList)) {
                        functionPos = stack.size();
                        tmpList.clear();
                        tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                        measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                    }
                } else if (word.getTokenHash() == CPPTokens.RIGHT_BRACE && stack.size() > 0) {
                    if (stack.size() == functionPos) {
                        if (lexer.line - stack.peek() > minLine && tmpList.size() >= mlc) {
                            // replace the closing brace by the right bound
                            tmpList.remove(tmpList.size() - 1);
                            tmpList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
                            measure.setFileId(fileID);
                            tokenHashList.addAll(tmpList);
                            measure.setEndToken(tokenID.addAndGet(tmpList.size()) - Integer.MAX_VALUE);
                            measure.setEndLine(lexer.line);
                            tmpList.clear();
                            measureID.incrementAndGet();
                            measureList.add(measure);
                        }
                        functionPos = -1;
                    }
                    stack.pop();
                }
            }
            line.addAndGet(lexer.line);
            return lineTokenNumList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lexer.closeReader();
        }
        return new ArrayList<>();
    }

    /**
     * whether the '{' at the end of tmpList opens a function body: ')' right before it, or ')' const,
     * and the token before the matching '(' is not for, switch, if or while
     */
    private boolean isFunction(List<Token> tmpList) {
        int index = tmpList.size() - 2;
        if (index > 0 && tmpList.get(index).getTokenHash() == CPPTokens.CONST
                && tmpList.get(index - 1).getTokenHash() == CPPTokens.RIGHT_PAREN) {
            return true;
        }
        if (index < 0 || tmpList.get(index).getTokenHash() != CPPTokens.RIGHT_PAREN) {
            return false;
        }

        // scan back to the matching '('
        int rightParenCnt = 1;
        while (rightParenCnt != 0 && --index >= 0) {
            byte word = tmpList.get(index).getTokenHash();
            if (word == CPPTokens.LEFT_PAREN) {
                rightParenCnt--;
            } else if (word == CPPTokens.RIGHT_PAREN) {
                rightParenCnt++;
            }
        }

        // the token before '(' is the function name, or a keyword taking a parenthesis
        if (--index < 0) {
            return true;
        }
        byte name = tmpList.get(index).getTokenHash();
        return name != CPPTokens.FOR && name != CPPTokens.SWITCH && name != CPPTokens.IF && name != CPPTokens.WHILE;
    }
}
