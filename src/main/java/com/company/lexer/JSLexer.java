package com.company.lexer;

import com.company.config.Config;
import com.company.enums.JSTokens;
import com.company.model.Token;

import java.io.IOException;

/**
 * Turns JavaScript source into tokens, one per scan call. Unknown characters and a lone '&' or '|'
 * come out as -1.
 */
public class JSLexer extends Lexer {
    public JSLexer(String inputFileName) throws IOException {
        super(inputFileName);
    }

    @Override
    public Token scan() throws IOException {

        while (!getReaderIsEnd()) {
            if (this.peek == ' ' || this.peek == '\t' || this.peek == '\r') {

            } else if (this.peek == '\n') {
                this.line++;
                this.indexOfChar = 0;
            } else if (this.peek == '/') {  // comments, or a division
                // Unlike GoLexer, the '/' is consumed here, so a division has to be returned from
                // inside this loop.
                getChar();
                if (this.peek == '*') {
                    this.peek = ' '; // the '*' of "/*" closes nothing
                    while (!((lastPeek == '*' && this.peek == '/'))) {
                        if (this.peek == '\n') {
                            this.line++;
                            this.indexOfChar = 0;
                        }

                        if (getReaderIsEnd()) {
                            break;
                        }

                        getChar();
                    }
                } else if (this.peek == '/') {
                    // readLine takes the newline too, so the line is counted here.
                    this.reader.readLine();
                    this.indexOfChar = 0;
                    this.line++;
                } else {
                    // The '/' has already been read, so the token starts one column back.
                    wordIndexOfChar = indexOfChar - 1;
                    if (peek == '=') {
                        getChar();
                        return new Token(JSTokens.DIV_ASSIGN, line);
                    } else {
                        return new Token(JSTokens.DIV, line);
                    }
                }
            } else {
                break;
            }
            getChar();
        }

        // Column where the token about to be returned starts.
        wordIndexOfChar = indexOfChar;

        switch (peek) {
            case '!':
                getChar();
                if (peek == '=') {
                    getChar();
                    // A third '=' makes "!==" rather than "!=".
                    if (peek == '=') {
                        getChar();
                        return new Token(JSTokens.ABSOLUTE_NOT_EQUAL, line);
                    }
                    return new Token(JSTokens.NOT_EQUAL, line);
                } else {
                    return new Token(JSTokens.NOT, line);
                }
            case '%':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JSTokens.MOD_ASSIGN, line);
                } else {
                    return new Token(JSTokens.MOD, line);
                }
            case '&':
                getChar();
                if (peek == '&') {
                    getChar();
                    return new Token(JSTokens.AND, line);
                } else {
                    // A lone '&' comes back as the ignored -1, so bitwise and leaves no token in
                    // the measures.
                    return new Token((byte) -1, line);
                }
            case '(':
                getChar();
                return new Token(JSTokens.LEFT_SMALL_BRACKET, line);
            case ')':
                getChar();
                return new Token(JSTokens.RIGHT_SMALL_BRACKET, line);
            case '*':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JSTokens.STAR_ASSIGN, line);
                } else {
                    return new Token(JSTokens.STAR, line);
                }
            case '+':
                getChar();
                if (peek == '+') {
                    getChar();
                    return new Token(JSTokens.PLUS_PLUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(JSTokens.PLUS_ASSIGN, line);
                } else {
                    return new Token(JSTokens.PLUS, line);
                }
            case '-':
                getChar();
                if (peek == '-') {
                    getChar();
                    return new Token(JSTokens.MINUS_MINUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(JSTokens.MINUS_ASSIGN, line);
                } else {
                    return new Token(JSTokens.MINUS, line);
                }
            case ',':
                getChar();
                return new Token(JSTokens.COMMA, line);
            case ';':
                getChar();
                return new Token(JSTokens.SEMI, line);
            case '.':
                getChar();
                return new Token(JSTokens.DOT, line);
            case ':':
                getChar();
                return new Token(JSTokens.COLON, line);
            case '?':
                getChar();
                return new Token(JSTokens.QUESTION, line);
            case '<':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JSTokens.LESS_EQUAL, line);
                } else {
                    return new Token(JSTokens.LESS, line);
                }
            case '=':
                getChar();
                if (peek == '=') {
                    getChar();
                    // "===" is distinct from "==".
                    if (peek == '=') {
                        getChar();
                        return new Token(JSTokens.ABSOLUTE_EQUAL, line);
                    }
                    return new Token(JSTokens.EQUAL, line);
                } else {
                    return new Token(JSTokens.ASSIGN, line);
                }
            case '>':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(JSTokens.GREATER_EQUAL, line);
                } else {
                    return new Token(JSTokens.GREATER, line);
                }
            case '[':
                getChar();
                return new Token(JSTokens.LEFT_MID_BRACKET, line);
            case ']':
                getChar();
                return new Token(JSTokens.RIGHT_MID_BRACKET, line);
            case '{':
                getChar();
                return new Token(JSTokens.LEFT_LARGE_BRACKET, line);
            case '}':
                getChar();
                return new Token(JSTokens.RIGHT_LARGE_BRACKET, line);
            case '|':
                getChar();
                if (peek == '|') {
                    getChar();
                    return new Token(JSTokens.OR, line);
                } else {
                    // A lone '|' is likewise -1, like a single '&'.
                    return new Token((byte) -1, line);
                }

            default:
                // '...', "..." and `...` (template strings may span lines)
                if (peek == '"' || peek == '\'' || peek == '`') {
                    char quote = peek;
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(peek);
                    getChar();
                    while (peek != quote && !getReaderIsEnd()) {
                        // The backslash and the character after it are both appended, so an
                        // escaped quote does not end the literal.
                        if (peek == '\\') {
                            stringBuilder.append(peek);
                            getChar();
                        }
                        // Counted for template literals, and for a newline after a backslash, so
                        // later tokens keep the right line.
                        if (peek == '\n') {
                            this.line++;
                            this.indexOfChar = 0;
                        }
                        stringBuilder.append(peek);
                        getChar();
                    }
                    // Appends the closing quote, or whatever peek holds when input ran out first.
                    stringBuilder.append(peek);

                    getChar();
                    // With openStringHash 1, each distinct literal gets its own hash code.
                    // Otherwise all literals share ID.
                    if (Config.openStringHash == 1) {
                        return new Token(str2hash(stringBuilder.toString()), line);
                    } else {
                        return new Token(JSTokens.ID, line);
                    }
                }

                // 12, 3.14, 0x1f, 1e3, 10n
                if (Character.isDigit(peek)) {
                    do {
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '.' || peek == '_');

                    return new Token(JSTokens.DIGIT, line);
                }

                // '$' may start and continue a name, as in $el or a$b.
                if (Character.isLetter(peek) || peek == '_' || peek == '$') {
                    StringBuilder buffer = new StringBuilder();
                    do {
                        buffer.append(peek);
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '_' || peek == '$');
                    String str = buffer.toString();

                    Byte jsTokens_tag = JSTokens.tokenMap.get(str);
                    if (jsTokens_tag == null) {
                        if (Config.openStringHash == 1) {
                            return new Token(str2hash(str), line);
                        } else {
                            return new Token(JSTokens.ID, line);
                        }
                    } else {
                        return new Token(jsTokens_tag, line);
                    }
                }

                // Any other character is consumed as -1. (char) -1 in peek gives -2. JSWord leaves
                // both out of counts and measures.
                if (peek != (char) -1) {
                    getChar();
                    return new Token((byte) -1, line);
                } else {
                    return new Token((byte) -2, line);
                }
        }

    }
}
