/*
 * Turns a JavaScript file into one-character tokens for JSWord2. It skips carriage returns,
 * newlines, comments, double-quoted strings, and text from a single quote via skipCharLiteral, so
 * braces in them yield no token. '(' and ')' map to the bracket constants. Spaces and tabs come
 * back as tokens for JSWord2 to filter.
 */
package com.company.lexer2;

import com.company.enums.ASCIITokens;
import com.company.lexer.Lexer;
import com.company.model.Token;

import java.io.IOException;

public class JSLexer2 extends Lexer {

    public JSLexer2(String inputFileName) throws IOException {
        super(inputFileName);
    }

    @Override
    public Token scan() throws IOException {
        // 跳过字符
        while (!getReaderIsEnd()) {
            if (peek == '\r') {
                // windows换行符处理逻辑
                getChar();
                continue;
            }
            if (peek == '\n') {
                line++;
                indexOfChar = 0;
                getChar();
                continue;
            }
            if (peek == '/') {
                getChar();
                if (peek == '*') {
                    peek = ' '; // the '*' of "/*" closes nothing
                    do {
                        if (peek == '\n') {
                            line++;
                            indexOfChar = 0;
                        }
                        if ((lastPeek == '*' && peek == '/') || getReaderIsEnd()) {
                            break;
                        } else {
                            getChar();
                        }
                    } while (true);
                    getChar();
                    continue;
                }
                if (peek == '/') {
                    // readLine discards the rest of the line and its newline, so the line count is
                    // raised here.
                    reader.readLine();
                    indexOfChar = 0;
                    line++;
                    getChar();
                    continue;
                }
                return new Token((byte) '/', line); // a division: the character after it is read next
            }
            if (peek == '"' && (lastPeek != '\'')) {
                // The do-while steps off the opening quote before its first test; a backslash
                // skips one more character, so \" does not end the string.
                do {
                    if (peek == '\\') {
                        getChar();
                        getChar();
                    } else {
                        getChar();
                    }
                } while (peek != '"' && !getReaderIsEnd());
                getChar();
                continue;
            }
            if (peek == '\'') {
                skipCharLiteral();
                continue;
            }
            break;
        }
        // 创建token对象，该对象代表peek这个词
        wordIndexOfChar = indexOfChar;
        byte token = (byte) peek;
        if (peek == '(') {
            token = ASCIITokens.LEFT_SMALL_BRACKET;
        } else if (peek == ')') {
            token = ASCIITokens.RIGHT_SMALL_BRACKET;
        }
        // Advances past the returned character.
        getChar();
        return new Token(token, line);
    }

}
