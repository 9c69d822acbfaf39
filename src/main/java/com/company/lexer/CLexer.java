package com.company.lexer;

import com.company.config.Config;
import com.company.enums.CTokens;
import com.company.model.Token;

import java.io.IOException;

public class CLexer extends Lexer {
    public CLexer(String inputFileName) throws IOException {
        super(inputFileName);
    }

    @Override
    public Token scan() throws IOException {

        while (!getReaderIsEnd()) {
            if (this.peek == ' ' || this.peek == '\t' || this.peek == '\r') {

            } else if (this.peek == '\n') {
                this.line++;
                this.indexOfChar = 0;
            } else if (this.peek == '/') {  //对计算无用的注释加以清除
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
                    this.reader.readLine();
                    this.indexOfChar = 0;
                    this.line++;
                } else if (this.peek == '=') {
                    getChar();
                    return new Token((byte) 76, line);
                } else {
                    return new Token((byte) 61, line);
                }
            } else {
                break;
            }
            getChar();
        }

        wordIndexOfChar = indexOfChar;

        switch (peek) {
            case '!':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 86, line);
                } else {
                    return new Token((byte) 68, line);
                }
            case '%':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 77, line);
                } else {
                    return new Token((byte) 62, line);
                }
            case '&':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 82, line);
                } else if (peek == '&') {
                    getChar();
                    return new Token((byte) 65, line);
                } else {
                    return new Token((byte) 63, line);
                }
            case '(':
                getChar();
                return new Token((byte) 44, line);
            case ')':
                getChar();
                return new Token((byte) 45, line);
            case '*':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 75, line);
                } else {
                    return new Token((byte) 60, line);
                }
            case '+':
                getChar();
                if (peek == '+') {
                    getChar();
                    return new Token((byte) 57, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token((byte) 78, line);
                } else {
                    return new Token((byte) 56, line);
                }
            case '-':
                getChar();
                if (peek == '-') {
                    getChar();
                    return new Token((byte) 59, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token((byte) 79, line);
                } else if (peek == '>') {
                    getChar();
                    return new Token((byte) 87, line);
                } else {
                    return new Token((byte) 58, line);
                }
            case ',':
                getChar();
                return new Token((byte) 73, line);
            case '/':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 76, line);
                } else {
                    return new Token((byte) 61, line);
                }
            case ';':
                getChar();
                return new Token((byte) 72, line);
            case '.':
                getChar();
                return new Token((byte) 88, line);
            case ':':
                getChar();
                return new Token((byte) 71, line);
            case '<':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 51, line);
                } else if (peek == '<') {
                    getChar();
                    return new Token((byte) 54, line);
                } else {
                    return new Token((byte) 50, line);
                }
            case '=':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 85, line);
                } else {
                    return new Token((byte) 74, line);
                }
            case '>':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 53, line);
                } else if (peek == '>') {
                    getChar();
                    return new Token((byte) 55, line);
                } else {
                    return new Token((byte) 52, line);
                }
            case '[':
                getChar();
                return new Token((byte) 46, line);
            case ']':
                getChar();
                return new Token((byte) 47, line);
            case '{':
                getChar();
                return new Token((byte) 48, line);
            case '}':
                getChar();
                return new Token((byte) 49, line);
            case '^':
                getChar();
                return new Token((byte) 67, line);
            case '|':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token((byte) 84, line);
                } else if (peek == '|') {
                    getChar();
                    return new Token((byte) 66, line);
                } else {
                    return new Token((byte) 64, line);
                }
            case '~':
                getChar();
                return new Token((byte) 69, line);
            case '\\':
                getChar();
                if (peek == '\n') {
                    line++;
                    this.indexOfChar = 0;
                }
                getChar();

                return new Token((byte) -1, line);

            default:
                if (peek == '"' && lastPeek != '\'' || peek == '\'') { // a string, or a character literal
                    char quote = peek;
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(peek);
                    do {
                        if (peek == '\\') {
                            getChar();
                            stringBuilder.append(peek);
                            if (peek == '\n') {
                                this.line++;
                                this.indexOfChar = 0;
                            }
                            getChar();
                        } else {
                            getChar();
                        }
                        stringBuilder.append(peek);
                    } while (peek != quote && !getReaderIsEnd());

                    getChar();
                    if (Config.openStringHash == 1) {
                        return new Token(str2hash(stringBuilder.toString()), line);
                    } else {
                        return new Token((byte) 90, line);
                    }
                }

                if (Character.isDigit(peek)) {
                    int v = 0;
                    do {
                        v = 10 * v + Character.digit(peek, 10);
                        getChar();
                    } while (Character.isDigit(peek));

                    return new Token((byte) 91, line);
                }

                if (Character.isLetter(peek) || peek == '_') {
                    boolean directive = lastPeek == '#'; // "#include" skips its line, a name "include" does not
                    StringBuilder buffer = new StringBuilder();
                    do {
                        buffer.append(peek);
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '_');
                    String str = buffer.toString();

                    if (str.equals("include") && directive) {
                        reader.readLine();
                        getChar();
                        this.indexOfChar = 0;
                        line++;
                        return new Token((byte) -1, line);
                    }

                    Byte cTokens_tag = CTokens.tokenMap.get(buffer.toString());
                    if (cTokens_tag == null) {
                        if (Config.openStringHash == 1) {
                            return new Token(str2hash(str), line);
                        } else {
                            return new Token((byte) 90, line);
                        }
                    } else {
                        return new Token(cTokens_tag, line);
                    }
                }

                if (peek != (char) -1) {
                    getChar();
                    return new Token((byte) -1, line);
                } else {
                    return new Token((byte) -2, line);
                }
        }

    }
}
