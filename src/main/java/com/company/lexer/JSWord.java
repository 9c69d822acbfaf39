/*
 * Cuts one JavaScript file into measures, one per outermost function body, from JSLexer's tokens.
 * At each '{' isFunction looks back through tmpList for a ')' and the words before its '(' to tell
 * a function from a statement block. The first function brace met while no function is open
 * restarts tmpList with a left bound and opens a Measure. The '}' at the same depth stores the
 * body, without -1 and -2 tokens and framed by bounds, in tokenHashList and measureList if it
 * spans enough lines and tokens.
 */
package com.company.lexer;

import com.company.enums.JSTokens;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

public class JSWord extends Word {

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new JSLexer(inputFileName);
            Token word = null;
            // stack depth of the '{' that opened the current function, or -1 outside one; while it
            // is set, nested functions do not start measures of their own
            int functionPos = -1;
            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                tmpList.add(word);
                if (word.getTokenHash() == JSTokens.LEFT_LARGE_BRACKET) {
                    stack.push(lexer.line);
                    if (isFunction(tmpList) && functionPos == -1) {
                        functionPos = stack.size();
                        tmpList.clear();
                        tmpList.add(new Token(JSTokens.BOUND_LEFT, lexer.line));
                        measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                    }
                } else if (word.getTokenHash() == JSTokens.RIGHT_LARGE_BRACKET && stack.size() > 0) {
                    // functionPos is cleared whether or not the function was long enough; a short
                    // one's tokens stay in tmpList until the next function brace clears it
                    if (stack.size() == functionPos) {
                        if (lexer.line - stack.peek() > minLine
                                && tmpList.stream().filter(s -> s.getTokenHash() != -1 && s.getTokenHash() != -2).count() >= mlc) {
                            tmpList.remove(tmpList.size() - 1);
                            // leave out the ignored (-1) and end (-2) tokens
                            tmpList = tmpList.stream().filter(s -> s.getTokenHash() != -1 && s.getTokenHash() != -2)
                                    .collect(Collectors.toList());
                            tmpList.add(new Token(JSTokens.BOUND_RIGHT, lexer.line));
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
            if (lexer != null) { // null when no lexer could be made
                lexer.closeReader();
            }
        }
        return new ArrayList<>();
    }

    private boolean isFunction(List<Token> tmpList) {
        int size = tmpList.size();
        if (size < 2) {
            return false;
        }
        // index starts on the '{' itself; the loop below moves to the nearest earlier token that
        // is not -1, and if every earlier token is -1 the last one read stays in word and the
        // check below fails
        int index = size - 1;

        byte word = tmpList.get(index).getTokenHash();

        // skip the ignored tokens
        while (--index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (word != -1) {
                break;
            }
        }

        // not a function when the token before '{' is not ')'
        if (word != JSTokens.RIGHT_SMALL_BRACKET) {
            return false;
        }

        // scan back to the matching '('
        int rightSmallBracketCnt = 1;
        while (rightSmallBracketCnt != 0 && --index >= 0) {
            word = tmpList.get(index).getTokenHash();
            if (word == JSTokens.RIGHT_SMALL_BRACKET) {
                rightSmallBracketCnt++;
            } else if (word == JSTokens.LEFT_SMALL_BRACKET) {
                rightSmallBracketCnt--;
            }
        }

        // the two words before '('
        List<Byte> seqs = new ArrayList<>();
        // each pass walks further back to the next word token, passing over operators and
        // punctuation, so in "x = function (a) {" the first word found is FUNCTION
        for (int i = 0; i < 2; i++) {
            while (--index >= 0) {
                word = tmpList.get(index).getTokenHash();
                if (isWord(word)) {
                    seqs.add(word);
                    break;
                }
            }
        }
        // FUNCTION as either word marks a function, covering both "function f(a) {" and an unnamed
        // "function (a) {"
        if (seqs.size() == 2 && (seqs.get(0) == JSTokens.FUNCTION || seqs.get(1) == JSTokens.FUNCTION)) {
            return true;
        } else if (seqs.size() == 1) {
            if (seqs.get(0) == JSTokens.FUNCTION) {
                return true;
            }
        }
        // otherwise a first word among the comma-separated keywords of
        // JSTokens.KEY_WORDs_WITH_PAREN means a statement block; anything else, such as a method
        // written as "m(a) {", or no word at all before the '(', counts as a function
        for (String key : JSTokens.KEY_WORDs_WITH_PAREN.split(",")) {
            if (seqs.size() > 0 && JSTokens.tokenMap.get(key).equals(seqs.get(0))) {
                return false;
            }
        }
        return true;
    }

    // identifiers, strings, numbers and keywords
    private boolean isWord(byte word) {
        // codes of -3 and below are hashed texts; the two bounds are excluded so the left bound
        // that opens a measure is never taken for a word
        return word <= -3 || (word >= JSTokens.ID && word <= JSTokens.YIELD
                && word != JSTokens.BOUND_LEFT && word != JSTokens.BOUND_RIGHT);
    }
}
