/*
 * Cuts one Java file into measures, one per outermost method body, from JavaLexer's tokens. At
 * each '{' isFunction reads backward through tmpList: a throws clause, or a ')' followed only by
 * non-word tokens whose '(' follows something other than a control keyword, marks a method header.
 * The first such brace while no method is open restarts tmpList with a left bound and opens a
 * Measure. Its matching '}' stores the body, without -1 and -2 tokens and framed by bounds, in
 * tokenHashList and measureList when it spans enough lines and tokens.
 */
package com.company.lexer;

import com.company.enums.CommonTokens;
import com.company.enums.JavaTokens;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

public class JavaWord extends Word {

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new JavaLexer(inputFileName);
            Token word = null;
            // depth of the stack at the '{' of the current method, -1 when outside a method
            int functionPos = -1;

            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                tmpList.add(word);
                if (word.getTokenHash() == JavaTokens.LEFT_BRACE) {
                    stack.push(lexer.line);
                    // only a method header starts a measure
                    if (isFunction(tmpList) && functionPos == -1) { // a lambda or inner class stays in its method
                        functionPos = stack.size();
                        tmpList.clear();
                        tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                        measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                    }
                } else if (word.getTokenHash() == JavaTokens.RIGHT_BRACE && stack.size() > 0) {
                    // functionPos is reset even when the method is too short, and then its tokens
                    // remain in tmpList until the next method header clears it
                    if (stack.size() == functionPos) {
                        if (lexer.line - stack.peek() > minLine
                                && tmpList.stream().filter((s) -> s.getTokenHash() != -1 && s.getTokenHash() != -2).count() >= mlc) {
                            tmpList.remove(tmpList.size() - 1);
                            tmpList =
                                    tmpList.stream()
                                            .filter((s) -> s.getTokenHash() != -1 && s.getTokenHash() != -2)
                                            .collect(Collectors.toList());
                            tmpList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
                            measure.setFileId(fileID);
                            tokenHashList.addAll(tmpList);

                            measure.setEndToken(tokenID.addAndGet(tmpList.size()) - Integer.MAX_VALUE);
                            measure.setEndLine(lexer.line);
                            tmpList.clear();
                            // recorded this measure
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
            if (lexer != null) { // null when no lexer could be made
                lexer.closeReader();
            }
        }
        return new ArrayList<>();
    }

    private boolean isFunction(List<Token> tmpList) {
        // the tokens between the last ')' and the '{'
        int size = tmpList.size();
        if (size == 0) {
            return false;
        }
        int index = size - 1;
        byte word = tmpList.get(index).getTokenHash();
        boolean hasWord = false;
        boolean hasThrows = false;
        // walk back from the '{' to the nearest ')', noting any throws and any word on the way:
        // "f() throws IOException {" is a method, while "class A {" meets the name A first and is
        // not
        while (word != JavaTokens.RIGHT_PAREN && --index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (word == JavaTokens.THROWS) {
                hasThrows = true;
            } else if (isWord(word)) {
                hasWord = true;
            }
        }
        if (hasThrows) {
            return true;
        }
        if (hasWord) {
            return false;
        }
        // the token before the matching '('
        int rightParenCnt = 1;
        // with only non-word tokens between ')' and '{', find the matching '(' by counting nested
        // pairs, then the nearest token before it that is not -1
        while (rightParenCnt != 0 && --index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (word == JavaTokens.LEFT_PAREN) {
                rightParenCnt--;
            } else if (word == JavaTokens.RIGHT_PAREN) {
                rightParenCnt++;
            }
        }
        while (--index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (word != -1) {
                break;
            }
        }
        // that token decides: a keyword such as for, if or catch means a statement block, as in
        // "for (int i = 0; i < n; i++) {"; any other, such as the name in "void run() {", means a
        // method
        if (word == JavaTokens.FOR || word == JavaTokens.SWITCH || word == JavaTokens.CATCH || word == JavaTokens.IF
                || word == JavaTokens.WHILE || word == JavaTokens.TRY || word == JavaTokens.SYNCHRONIZED) {
            return false;
        }
        return true;
    }

    // a keyword, literal, identifier or number: what JavaWord2 reads as letters or digits
    private boolean isWord(byte word) {
        return word < -2 || word == JavaTokens.IDENTIFIER || word == JavaTokens.DIGIT
                || JavaTokens.tokenMap.containsValue(word);
    }
}
