/*
 * Cuts a Go file into top-level brace blocks and records each long enough one as a Measure.
 * segment tracks brace depth with a stack of opening line numbers. Every '{' that opens depth one
 * restarts the buffer with a left bound. Its matching '}' stores the buffer, with spaces and tabs
 * removed and a right bound added, in tokenHashList and measureList.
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

public class GoWord2 extends Word {

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new GoLexer2(inputFileName);
            Token word = null;
            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                tmpList.add(word);
                if (word.getTokenHash() == ASCIITokens.LEFT_LARGE_BRACKET) {
                    stack.push(lexer.line);
                    if (stack.size() == 1) {  // 非嵌套函数，遇到左括号就开始记录了
                        tmpList.clear();
                        tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                        // Start token is tokenID minus Integer.MAX_VALUE, matched by the end token
                        // set below.
                        measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                    }
                } else if (word.getTokenHash() == ASCIITokens.RIGHT_LARGE_BRACKET && stack.size() > 0) {
                    if (stack.size() == 1 && lexer.line - stack.peek() > minLine // 与最外层左括号配对的右括号
                            && tmpList.stream().filter(s -> s.getTokenHash() != ASCIITokens.SPACE && s.getTokenHash() != ASCIITokens.HORIZONTAL_TAB).count() >= mlc) {
                        // Removes the '}' itself before the right bound is added.
                        tmpList.remove(tmpList.size() - 1);
                        tmpList = tmpList.stream().filter(s -> s.getTokenHash() != ASCIITokens.SPACE && s.getTokenHash() != ASCIITokens.HORIZONTAL_TAB)
                                .collect(Collectors.toList());
                        tmpList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
                        measure.setFileId(fileID);
                        tokenHashList.addAll(tmpList);
                        measure.setEndToken(tokenID.addAndGet(tmpList.size()) - Integer.MAX_VALUE);
                        measure.setEndLine(lexer.line);
                        tmpList.clear();
                        measureID.incrementAndGet();
                        measureList.add(measure);
                    }
                    // Popped whether or not the block was kept, keeping depth in step with the
                    // braces.
                    stack.pop();
                }
            }
            // The line total grows only after a scan without an exception.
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
