/*
 * Turns Java source into a stream of tokens, one per scan call, each a byte code paired with the
 * current line number. scan first skips blanks, line breaks and both comment forms, keeping line
 * and indexOfChar in step, and stores the token's start column in wordIndexOfChar. It then matches
 * an operator by its longest spelling, or reads a string or char literal, a number or a word.
 * Keywords get their own codes from JavaTokens.tokenMap, while other words and literals become a
 * str2hash value or the shared IDENTIFIER code, as Config.openStringHash decides. Each call relies
 * on the previous one having left peek on the next unread character.
 */
package com.company.lexer;

import com.company.config.Config;
import com.company.enums.JavaTokens;
import com.company.model.Token;

import java.io.IOException;

/**
 * The constructor only passes the file name to Lexer; the reading state used here (reader, peek,
 * lastPeek, line, indexOfChar) is inherited from it.
 */
public class JavaLexer extends Lexer {
    public JavaLexer(String inputFileName) throws IOException {
        super(inputFileName);
    }

    @Override
    public Token scan() throws IOException {

        // Skips blanks, line breaks and comments until peek holds the first character of a token.
        // Each pass ends with the getChar at the foot of the loop, and a '/' that starts no
        // comment returns from inside the loop.
        while (!getReaderIsEnd()) {
            if (this.peek == ' ' || this.peek == '\t' || this.peek == '\r') {

            } else if (this.peek == '\n') {
                // The line count and column reset happen when the newline is in peek, before it is
                // consumed.
                this.line++;
                this.indexOfChar = 0;
            } else if (this.peek == '/') {  // comments are skipped, '/' and '/=' are returned
                getChar();
                if (this.peek == '*') {
                    getChar();
                    // the '*' of "/*" does not close the comment
                    do {
                        if (this.peek == '\n') {
                            this.line++;
                            this.indexOfChar = 0;
                        }

                        if (getReaderIsEnd()) {
                            break;
                        }

                        getChar();
                    } while (!((lastPeek == '*' && this.peek == '/')));
                } else if (this.peek == '/') {
                    // readLine drops the rest of the line along with its newline, so line is
                    // bumped here by hand. peek still holds the second '/', and the outer getChar
                    // then reads the first character of the next line.
                    this.reader.readLine();
                    this.indexOfChar = 0;
                    this.line++;
                } else {
                    // The '/' has already been consumed, so the token's start column is one
                    // position back.
                    wordIndexOfChar = indexOfChar - 1;
                    if (peek == '=') {
                        getChar();
                        return new Token(JavaTokens.DIV_ASSIGN, line);
                    }
                    return new Token(JavaTokens.DIV, line);
                }
            } else {
                // Any other character begins a token, and peek is left on it.
                break;
            }
            getChar();
        }

        // Records the column of the token's first character before the switch consumes it.
        wordIndexOfChar = indexOfChar;

        // Operators are matched longest first: each case consumes its first character and then
        // looks at the following ones. For example, ">>>=" goes '>', '>', '>', '=' to
        // UNSIGNED_RIGHT_SHIFT_ASSIGN, while ">>x" returns RIGHT_SHIFT with peek left on 'x'.
        switch (peek) {
            case '!':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.NOT_EQUAL, line);
                } else {
                    return new Token(JavaTokens.NOT, line);
                }
            case '%':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.MOD_ASSIGN, line);
                } else {
                    return new Token(JavaTokens.MOD, line);
                }
            case '&':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.AND_ASSIGN, line);
                } else if (peek == '&') {
                    getChar();
                    return new Token(JavaTokens.AND_AND, line);
                } else {
                    return new Token(JavaTokens.AND, line);
                }
            case '(':
                getChar();
                return new Token(JavaTokens.LEFT_PAREN, line);
            case ')':
                getChar();
                return new Token(JavaTokens.RIGHT_PAREN, line);
            case '*':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.STAR_ASSIGN, line);
                } else {
                    return new Token(JavaTokens.STAR, line);
                }
            case '+':
                getChar();
                if (peek == '+') {
                    getChar();
                    return new Token(JavaTokens.PLUS_PLUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.PLUS_ASSIGN, line);
                } else {
                    return new Token(JavaTokens.PLUS, line);
                }
            case '-':
                getChar();
                if (peek == '-') {
                    getChar();
                    return new Token(JavaTokens.MINUS_MINUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.MINUS_ASSIGN, line);
                } else if (peek == '>') {
                    getChar();
                    return new Token(JavaTokens.ARROW, line);
                } else {
                    return new Token(JavaTokens.MINUS, line);
                }
            case ',':
                getChar();
                return new Token(JavaTokens.COMMA, line);
            case ';':
                getChar();
                return new Token(JavaTokens.SEMI, line);
            // Two dots already give ELLIPSIS, and a third dot is consumed if present, so both ".."
            // and "..." become one ELLIPSIS.
            case '.':
                getChar();
                if (peek == '.') {
                    getChar();
                    if (peek == '.') {
                        getChar();
                    }
                    return new Token(JavaTokens.ELLIPSIS, line);
                } else {
                    return new Token(JavaTokens.DOT, line);
                }
            case ':':
                getChar();
                if (peek == ':') {
                    getChar();
                    return new Token(JavaTokens.DOUBLE_COLON, line);
                } else {
                    return new Token(JavaTokens.COLON, line);
                }
            case '<':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.LESS_EQUAL, line);
                } else if (peek == '<') {
                    getChar();
                    if (peek == '=') {
                        getChar();
                        return new Token(JavaTokens.LEFT_SHIFT_ASSIGN, line);
                    }
                    return new Token(JavaTokens.LEFT_SHIFT, line);
                } else {
                    return new Token(JavaTokens.LESS, line);
                }
            case '=':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.EQUAL, line);
                } else {
                    return new Token(JavaTokens.ASSIGN, line);
                }
            case '>':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.GREATER_EQUAL, line);
                } else if (peek == '>') {
                    getChar();
                    if (peek == '=') {
                        getChar();
                        return new Token(JavaTokens.RIGHT_SHIFT_ASSIGN, line);
                    } else if (peek == '>') {
                        getChar();
                        if (peek == '=') {
                            getChar();
                            return new Token(JavaTokens.UNSIGNED_RIGHT_SHIFT_ASSIGN, line);
                        }
                        return new Token(JavaTokens.UNSIGNED_RIGHT_SHIFT, line);
                    }
                    return new Token(JavaTokens.RIGHT_SHIFT, line);
                } else {
                    return new Token(JavaTokens.GREATER, line);
                }
            case '?':
                getChar();
                return new Token(JavaTokens.QUESTION, line);
            case '@':
                getChar();
                return new Token(JavaTokens.AT, line);
            case '[':
                getChar();
                return new Token(JavaTokens.LEFT_BRACKET, line);
            case ']':
                getChar();
                return new Token(JavaTokens.RIGHT_BRACKET, line);
            case '{':
                getChar();
                return new Token(JavaTokens.LEFT_BRACE, line);
            case '}':
                getChar();
                return new Token(JavaTokens.RIGHT_BRACE, line);
            case '^':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.XOR_ASSIGN, line);
                } else {
                    return new Token(JavaTokens.CARET, line);
                }
            case '|':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JavaTokens.OR_ASSIGN, line);
                } else if (peek == '|') {
                    getChar();
                    return new Token(JavaTokens.OR_OR, line);
                } else {
                    return new Token(JavaTokens.OR, line);
                }
            case '~':
                getChar();
                return new Token(JavaTokens.TILDE, line);

            // No operator matched, so the checks below try a literal, then a number, then a word,
            // then any other character.
            default:
                // string and char literals
                if (peek == '"' || peek == '\'') {
                    // The opening quote decides what closes the literal, so a '\'' inside a string
                    // does not end it, and neither does a '"' inside a char literal.
                    char quote = peek;
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(peek);
                    do {
                        // A backslash appends the escaped character and then skips it, so an
                        // escaped quote never ends the loop. For "a\"b" the builder ends holding
                        // "a\"b", both outer quotes included.
                        if (peek == '\\') {
                            getChar();
                            stringBuilder.append(peek);
                            getChar();
                        } else {
                            getChar();
                        }
                        stringBuilder.append(peek);
                    } while (peek != quote && peek != '\n' && !getReaderIsEnd());

                    // The loop also stops at a newline or at end of input. In that case there is
                    // no closing quote, peek is not consumed, and the scan loop counts that
                    // newline on the next call.
                    if (peek == quote) {
                        getChar();
                    }
                    // With hashing on, the literal's text, quotes included, goes through str2hash.
                    // Otherwise every literal gets the one IDENTIFIER code, so "a" and "b" produce
                    // the same token.
                    if (Config.openStringHash == 1) {
                        return new Token(str2hash(stringBuilder.toString()), line);
                    } else {
                        return new Token(JavaTokens.IDENTIFIER, line);
                    }
                }

                // numbers with their suffix, radix prefix, fraction and '_' (1L, 0x1F, 1.5f, 1_000)
                if (Character.isDigit(peek)) {
                    // The do consumes the first digit, then letters, digits, '_' and '.' are
                    // taken, so "0x1F", "1_000" and "1.5f" are one token each. "1e-5" splits at
                    // the sign into "1e", MINUS and "5", and ".5" becomes DOT then DIGIT because
                    // the '.' case runs first.
                    do {
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '_' || peek == '.');

                    // The number's text is not kept, so every number gets the same DIGIT code.
                    return new Token(JavaTokens.DIGIT, line);
                }

                // isJavaIdentifierStart also accepts '$' and '_', so "$x" and "_tmp" are read as
                // words.
                if (Character.isJavaIdentifierStart(peek)) {
                    StringBuilder buffer = new StringBuilder();
                    do {
                        buffer.append(peek);
                        getChar();
                    } while (Character.isJavaIdentifierPart(peek));
                    String str = buffer.toString();

                    // The lookup is on the exact, case-sensitive text. A keyword returns its own
                    // code even when hashing is on.
                    Byte javaTokens_tag = JavaTokens.tokenMap.get(str);
                    if (javaTokens_tag == null) {
                        // The same choice as for literals: either the hash of the name or the
                        // shared IDENTIFIER code.
                        if (Config.openStringHash == 1) {
                            return new Token(str2hash(str), line);
                        } else {
                            return new Token(JavaTokens.IDENTIFIER, line);
                        }
                    } else {
                        return new Token(javaTokens_tag, line);
                    }
                }

                // Any other character, such as '#', is consumed and returned as code -1, so the
                // next call moves past it. When peek is (char) -1, nothing is consumed and code -2
                // is returned.
                if (peek != (char) -1) {
                    getChar();
                    return new Token((byte) -1, line);
                } else {
                    return new Token((byte) -2, line);
                }
        }

    }
}
