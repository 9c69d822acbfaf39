/*
 * Cuts a JavaScript file into function bodies and records each long enough one as a Measure.
 * segment reads JSLexer2 tokens into a buffer and keeps a stack of '{' line numbers. When
 * isFunction accepts the text before a '{' and no function is open, the buffer restarts with a
 * left bound. At the matching '}' the body is stored, with spaces and tabs removed and a right
 * bound added, if it spans more than minLine lines and holds at least mlc such tokens.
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

public class JSWord2 extends Word {

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new JSLexer2(inputFileName);
            Token word = null;
            int functionPos = -1;
            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                tmpList.add(word);
                if (word.getTokenHash() == ASCIITokens.LEFT_LARGE_BRACKET) {
                    stack.push(lexer.line);
                    // Only the outermost accepted brace starts a body; functionPos holds its
                    // depth, so inner functions and blocks stay inside it.
                    if (isFunction(tmpList) && functionPos == -1) {
                        functionPos = stack.size();
                        tmpList.clear();
                        tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                        // Start token is tokenID minus Integer.MAX_VALUE; the end token adds the
                        // kept count under the same offset.
                        measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                    }
                } else if (word.getTokenHash() == ASCIITokens.RIGHT_LARGE_BRACKET && stack.size() > 0) {
                    if (stack.size() == functionPos) {
                        if (lexer.line - stack.peek() > minLine
                                && tmpList.stream().filter(s -> s.getTokenHash() != ASCIITokens.SPACE && s.getTokenHash() != ASCIITokens.HORIZONTAL_TAB).count() >= mlc) {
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
                        // Reset even for a short body, so the next function can open.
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

    /**
     * Accepts a '{' only when the last non-space token before it is ')', so object literals and
     * bodies after "=>" are rejected. It then judges up to two words before the matching '('.
     */
    private boolean isFunction(List<Token> tmpList) {
        int size = tmpList.size();
        if (size < 2) {
            return false;
        }
        int index = size - 1;

        byte word = tmpList.get(index).getTokenHash();

        // 跳过空格
        while (--index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (!Character.isSpaceChar((char) word)) {
                break;
            }
        }

        // 如果加括号右边不是右小括号,就不是函数
        if (word != ASCIITokens.RIGHT_SMALL_BRACKET) {
            return false;
        }

        // 先向前扫描，扫描到配对的左括号为止
        int rightSmallBracketCnt = 1;
        // Starts at 1 for the ')' already seen and stops on the '(' that brings it to 0, so
        // "f(g(x)) {" lands on the '(' after f.
        while (rightSmallBracketCnt != 0 && --index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (word == ASCIITokens.RIGHT_SMALL_BRACKET) {
                rightSmallBracketCnt++;
            } else if (word == ASCIITokens.LEFT_SMALL_BRACKET) {
                rightSmallBracketCnt--;
            }
        }

        // 向左扫描
        List<String> seqs = new ArrayList<>();
        String seq = "";
        // Each pass skips non-alphanumeric tokens, then reads a run of letters and digits
        // leftwards; seqs.get(0) is the word nearest the '('.
        for (int i = 0; i < 2; i++) {
            while (--index >= 0) {
                word = tmpList.get(index).getTokenHash();
                if (Character.isLetterOrDigit((char) word)) {
                    break;
                }
            }
            do {
                seq += (char) word;
                if (--index < 0) {
                    break;
                }
                word = tmpList.get(index).getTokenHash();
            } while (Character.isLetterOrDigit((char) word));
            if (!seq.equals("")) {
                seq = new StringBuilder(seq).reverse().toString();
                seqs.add(seq);
                seq = "";
            }
        }
        // Example: "function foo(a) {" gives foo and function and is accepted. "if (x) {" gives if
        // and fails below. "foo(a) {" at file start gives only foo and is accepted.
        if (seqs.size() == 2 && (seqs.get(0).equals("function") || seqs.get(1).equals("function"))) {
            return true;
        } else if (seqs.size() == 1) {
            seq = seqs.get(0);
            if (seq.equals("function")) {
                return true;
            }
        }
        // Commas around the word make the keyword match exact.
        if (",for,switch,catch,if,while,".contains("," + seqs.get(0) + ",")) {
            return false;
        }
        return true;
    }
}
