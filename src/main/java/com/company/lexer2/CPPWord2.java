/*
 * Cuts a C++ file into function bodies and records each long enough one as a Measure. segment
 * feeds CPPLexer2 tokens into a buffer and tracks '{' depth on a stack of opening line numbers.
 * When isFunction accepts the text before a '{' and no function is open, the buffer restarts with
 * a left bound. At the matching '}' the body is kept only if it spans more than minLine lines and
 * holds at least mlc non-blank tokens.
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

public class CPPWord2 extends Word {

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new CPPLexer2(inputFileName);
            Token word = null;
            int functionPos = -1;
            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                tmpList.add(word);
                if (word.getTokenHash() == ASCIITokens.LEFT_LARGE_BRACKET) {
                    stack.push(lexer.line);
                    // isFunction runs on every '{', but only the outermost accepted brace starts a
                    // body; functionPos holds its depth so nested blocks stay inside it.
                    if (isFunction(tmpList) && functionPos == -1) {
                        functionPos = stack.size();
                        tmpList.clear();
                        tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                        // Start token is the shared tokenID minus Integer.MAX_VALUE; the end uses
                        // the same offset after adding the kept count, e.g. counter 100 and 40
                        // kept tokens give 100 and 140, less the offset.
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
                        // Reset even when the body was too short, so a later function can start.
                        functionPos = -1;
                    }
                    stack.pop();
                }
            }
            // The file's lines join the shared total only when the scan ends without an exception.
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
        int size = tmpList.size();
        if (size == 0) {
            return false;
        }
        int index = size - 1;

        byte word = tmpList.get(index).getTokenHash();
        String seq = "";

        // 向左扫描
        while (true) {
            // Walks left from the '{' collecting non-space characters up to the nearest ')';
            // "foo() const {" yields "const" and is accepted, while "do {" or "struct S {" yield
            // other text and are rejected.
            if (word == ASCIITokens.RIGHT_SMALL_BRACKET) {
                break;
            }
            if (--index < 0) {
                break;
            }
            word = tmpList.get(index).getTokenHash();
            if (word != ASCIITokens.SPACE && word != ASCIITokens.RIGHT_SMALL_BRACKET) {
                seq += (char) word;
            }
        }
        seq = new StringBuilder(seq).reverse().toString();
        if (seq.equals("const")) {
            return true;
        }

        // 如果加括号右边不是const,就不是函数
        if (seq.length() != 0) {
            return false;
        }

        // 先向前扫描，扫描到配对的左括号为止
        int rightParenCnt = 1;
        // Starts at 1 for the ')' already found and stops on the '(' that brings it to 0.
        while (rightParenCnt != 0 && --index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (word == ASCIITokens.LEFT_SMALL_BRACKET) {
                rightParenCnt--;
            } else if (word == ASCIITokens.RIGHT_SMALL_BRACKET) {
                rightParenCnt++;
            }
        }

        // 跳过空格
        while (--index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (!Character.isSpaceChar((char) word)) {
                break;
            }
        }

        // 持续向前读，读出函数名
        seq = "";
        // Reads the name leftwards through letters, digits, '_' and ':', so "Ns::run(int a) {"
        // gives "Ns::run".
        do {
            seq += (char) word;
            if (--index < 0) {
                break;
            }
            word = tmpList.get(index).getTokenHash();
        } while (Character.isLetterOrDigit((char) word) || (word == ASCIITokens.UNDER_SCORE) || (word == ASCIITokens.COLON));
        seq = new StringBuilder(seq).reverse().toString();
        // Commas around the name make the match exact: "if (x) {" is rejected, "iffy(x) {" is not.
        if (",for,switch,if,while,".contains("," + seq + ",")) {
            return false;
        }
        return true;
    }
}
