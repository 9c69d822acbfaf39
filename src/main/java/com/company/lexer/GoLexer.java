package com.company.lexer;

import com.company.config.Config;
import com.company.enums.GoTokens;
import com.company.model.Token;

import java.io.IOException;

public class GoLexer extends Lexer {
    public GoLexer(String inputFileName) throws IOException {
        super(inputFileName);
    }

    @Override
    public Token scan() throws IOException {

        // the loop stops with peek on the first character of a token, or runs to the end of input,
        // where peek holds (char) -1 and the switch's default returns the end code
        while (!getReaderIsEnd()) {
            if (this.peek == ' ' || this.peek == '\t' || this.peek == '\r') {

            } else if (this.peek == '\n') {
                // the column restarts at 0 so that the getChar at the bottom of the loop puts the
                // next line's first character at column 1
                this.line++;
                this.indexOfChar = 0;
            } else if (this.peek == '/') {  // skip comments, keep the division operator
                // mark, read and reset look one character past peek without consuming it, since
                // peek was already taken from the reader; a '/' followed by anything else stays in
                // peek for the DIV case below
                reader.mark(1);
                int next = reader.read();
                reader.reset();
                if (next == '/') {
                    // readLine drops the rest of the line with its newline, so the line count is
                    // raised here by hand and the getChar at the bottom of the loop reads the next
                    // line's first character
                    this.reader.readLine();
                    this.indexOfChar = 0;
                    this.line++;
                } else if (next == '*') {
                    // step over '/' and '*'; the block ends once lastPeek is '*' and peek is '/',
                    // and the getChar at the bottom of the outer loop then steps over that '/'
                    getChar();
                    getChar();
                    lastPeek = ' '; // the '*' of "/*" closes nothing
                    while (!(lastPeek == '*' && this.peek == '/') && !getReaderIsEnd()) {
                        // newlines inside the comment still count, so tokens after it keep their
                        // true line
                        if (this.peek == '\n') {
                            this.line++;
                            this.indexOfChar = 0;
                        }
                        getChar();
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
            getChar();
        }

        // wordIndexOfChar keeps the column where the token starts, before the branches below
        // advance indexOfChar
        wordIndexOfChar = indexOfChar;

        // operators missing from GoTokens (&&, ||, :=, <-, &^, ...) come out as their parts
        switch (peek) {
            // every operator case reads one character ahead: if it completes a longer operator it
            // is consumed too, otherwise it stays in peek for the next scan, so "!x" gives NOT and
            // then the name x
            case '!':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.NOT_EQUAL, line);
                } else {
                    return new Token(GoTokens.NOT, line);
                }
            case '%':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.MOD_ASSIGN, line);
                } else {
                    return new Token(GoTokens.MOD, line);
                }
            case '&':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.AND_ASSIGN, line);
                } else {
                    return new Token(GoTokens.AND, line);
                }
            case '(':
                getChar();
                return new Token(GoTokens.LEFT_SMALL_BRACKET, line);
            case ')':
                getChar();
                return new Token(GoTokens.RIGHT_SMALL_BRACKET, line);
            case '*':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.STAR_ASSIGN, line);
                } else {
                    return new Token(GoTokens.STAR, line);
                }
            case '+':
                getChar();
                if (peek == '+') {
                    getChar();
                    return new Token(GoTokens.PLUS_PLUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.PLUS_ASSIGN, line);
                } else {
                    return new Token(GoTokens.PLUS, line);
                }
            case '-':
                getChar();
                if (peek == '-') {
                    getChar();
                    return new Token(GoTokens.MINUS_MINUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.MINUS_ASSIGN, line);
                } else {
                    return new Token(GoTokens.MINUS, line);
                }
            case ',':
                getChar();
                return new Token(GoTokens.COMMA, line);
            case '/':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.DIV_ASSIGN, line);
                } else {
                    return new Token(GoTokens.DIV, line);
                }
            case ';':
                getChar();
                return new Token(GoTokens.SEMI, line);
            case '.':
                getChar();
                return new Token(GoTokens.DOT, line);
            case ':':
                getChar();
                return new Token(GoTokens.COLON, line);
            case '?':
                getChar();
                return new Token(GoTokens.QUESTION, line);
            // after "<<" one more character is checked, so "a <<= 2" gives a single
            // LEFT_SHIFT_ASSIGN, while "<-" gives LESS followed by MINUS
            case '<':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.LESS_EQUAL, line);
                } else if (peek == '<') {
                    getChar();
                    if (peek == '=') {
                        getChar();
                        return new Token(GoTokens.LEFT_SHIFT_ASSIGN, line);
                    }
                    return new Token(GoTokens.LEFT_SHIFT, line);
                } else {
                    return new Token(GoTokens.LESS, line);
                }
            case '=':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.EQUAL, line);
                } else {
                    return new Token(GoTokens.ASSIGN, line);
                }
            case '>':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.GREATER_EQUAL, line);
                } else if (peek == '>') {
                    getChar();
                    if (peek == '=') {
                        getChar();
                        return new Token(GoTokens.RIGHT_SHIFT_ASSIGN, line);
                    }
                    return new Token(GoTokens.RIGHT_SHIFT, line);
                } else {
                    return new Token(GoTokens.GREATER, line);
                }
            case '[':
                getChar();
                return new Token(GoTokens.LEFT_MID_BRACKET, line);
            case ']':
                getChar();
                return new Token(GoTokens.RIGHT_MID_BRACKET, line);
            case '{':
                getChar();
                return new Token(GoTokens.LEFT_LARGE_BRACKET, line);
            case '}':
                getChar();
                return new Token(GoTokens.RIGHT_LARGE_BRACKET, line);
            case '^':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.XOR_ASSIGN, line);
                } else {
                    return new Token(GoTokens.CARET, line);
                }
            case '|':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(GoTokens.OR_ASSIGN, line);
                } else {
                    return new Token(GoTokens.OR, line);
                }

            default:
                // "..." and '...' with escapes, `...` raw and possibly on several lines
                if (peek == '"' || peek == '\'' || peek == '`') {
                    // the opening quote is kept so the same character ends the literal; a rune
                    // such as 'x' is read the same way as a string
                    char quote = peek;
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(peek);
                    do {
                        // a backslash and the character after it are appended together, so the
                        // escaped quote in "a\"b" does not end the literal; in a raw string a
                        // backslash is plain text
                        if (peek == '\\' && quote != '`') {
                            getChar();
                            stringBuilder.append(peek);
                        }
                        getChar();
                        // the token carries the line where the literal ends, since each newline
                        // inside it raises the count
                        if (peek == '\n') {
                            this.line++;
                            this.indexOfChar = 0;
                        }
                        stringBuilder.append(peek);
                    } while (peek != quote && !getReaderIsEnd());

                    getChar();
                    // with hashing on, the literal's text, quotes included, goes through str2hash,
                    // so equal literals get equal codes and different ones may share one; with it
                    // off every literal becomes ID, like any name missing from tokenMap
                    if (Config.openStringHash == 1) {
                        return new Token(str2hash(stringBuilder.toString()), line);
                    } else {
                        return new Token(GoTokens.ID, line);
                    }
                }

                // 12, 0x1F, 1.5e-3, 1_000, 2i
                if (Character.isDigit(peek)) {
                    // hex is set once the number starts with 0x or 0X, because in a hex number 'e'
                    // is a digit and a sign after it is not an exponent sign
                    boolean hex = false;
                    do {
                        getChar();
                        if (lastPeek == '0' && (peek == 'x' || peek == 'X')) {
                            hex = true;
                        }
                        // "1.5e-3" stays one DIGIT because the '-' after 'e' is consumed here,
                        // while "0x1e-3" gives DIGIT, MINUS, DIGIT; after 'p' or 'P' the sign is
                        // taken for any number
                        if ((peek == '+' || peek == '-') && ((!hex && (lastPeek == 'e' || lastPeek == 'E'))
                                || lastPeek == 'p' || lastPeek == 'P')) {
                            getChar();
                        }
                    } while (Character.isLetterOrDigit(peek) || peek == '_' || peek == '.');

                    // the value is dropped: all numbers share one code
                    return new Token(GoTokens.DIGIT, line);
                }

                if (Character.isLetter(peek) || peek == '_') {
                    StringBuilder buffer = new StringBuilder();
                    do {
                        buffer.append(peek);
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '_');
                    String str = buffer.toString();

                    // a word found in GoTokens.tokenMap gets its keyword code; any other name is
                    // hashed or becomes ID, as for literals
                    Byte goTokens_tag = GoTokens.tokenMap.get(str);
                    if (goTokens_tag == null) {
                        if (Config.openStringHash == 1) {
                            return new Token(str2hash(str), line);
                        } else {
                            return new Token(GoTokens.ID, line);
                        }
                    } else {
                        return new Token(goTokens_tag, line);
                    }
                }

                // any other character is consumed and gives the ignore code -1 so scanning moves
                // on; peek holds (char) -1 only after the reader has reported its end, and the end
                // code -2 is then returned without reading further
                if (peek != (char) -1) {
                    getChar();
                    return new Token((byte) -1, line);
                } else {
                    return new Token((byte) -2, line);
                }
        }

    }
}
