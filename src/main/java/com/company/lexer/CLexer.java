/*
 * Splits C source into tokens for comparison, one token per scan call. Each call first skips
 * blanks, line breaks and comments while keeping the line count, then uses the current character
 * in peek to choose an operator, literal, number or word. Operators and keywords map to fixed
 * CTokens codes, while literal and identifier text is either hashed or reduced to one shared code,
 * depending on Config.openStringHash. Unused characters, line continuations and include lines come
 * back as -1 tokens and end of input as -2, so that callers can filter them out.
 */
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

        // Skips everything that is not part of a token; each newline bumps line and resets
        // indexOfChar, the column counter. A '/' that does not open a comment is resolved here as
        // DIV or DIV_ASSIGN, because getChar has already moved past it.
        while (!getReaderIsEnd()) {
            if (this.peek == ' ' || this.peek == '\t' || this.peek == '\r') {

            } else if (this.peek == '\n') {
                this.line++;
                this.indexOfChar = 0;
            } else if (this.peek == '/') {  //对计算无用的注释加以清除
                getChar();
                if (this.peek == '*') {
                    this.peek = ' '; // the '*' of "/*" closes nothing
                    // Runs until a '*' is followed by '/', counting newlines inside the comment;
                    // at end of input it gives up, and the getChar after the if-chain steps past
                    // the closing '/'.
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
                    // readLine discards the rest of the line together with its line break, so the
                    // newline branch never sees it and the line count is advanced by hand.
                    this.reader.readLine();
                    this.indexOfChar = 0;
                    this.line++;
                } else if (this.peek == '=') {
                    getChar();
                    return new Token(CTokens.DIV_ASSIGN, line);
                } else {
                    return new Token(CTokens.DIV, line);
                }
            } else {
                break;
            }
            // Advances past the character just handled; every branch above that does not return
            // relies on this step.
            getChar();
        }

        // Records the column where the token starts before any of its characters are consumed.
        wordIndexOfChar = indexOfChar;

        // Operators use one character of lookahead: the first getChar moves past the operator's
        // first character, and a second is taken only when the next character extends it. So "+="
        // gives PLUS_ASSIGN, "+ =" gives PLUS then ASSIGN, and "<<=" gives LEFT_SHIFT followed by
        // ASSIGN.
        switch (peek) {
            case '!':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.NOT_EQUAL, line);
                } else {
                    return new Token(CTokens.NOT, line);
                }
            case '%':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.MOD_ASSIGN, line);
                } else {
                    return new Token(CTokens.MOD, line);
                }
            case '&':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.AND_ASSIGN, line);
                } else if (peek == '&') {
                    getChar();
                    return new Token(CTokens.AND_AND, line);
                } else {
                    return new Token(CTokens.AND, line);
                }
            case '(':
                getChar();
                return new Token(CTokens.LEFT_PAREN, line);
            case ')':
                getChar();
                return new Token(CTokens.RIGHT_PAREN, line);
            case '*':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.STAR_ASSIGN, line);
                } else {
                    return new Token(CTokens.STAR, line);
                }
            case '+':
                getChar();
                if (peek == '+') {
                    getChar();
                    return new Token(CTokens.PLUS_PLUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(CTokens.PLUS_ASSIGN, line);
                } else {
                    return new Token(CTokens.PLUS, line);
                }
            case '-':
                getChar();
                if (peek == '-') {
                    getChar();
                    return new Token(CTokens.MINUS_MINUS, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(CTokens.MINUS_ASSIGN, line);
                } else if (peek == '>') {
                    getChar();
                    return new Token(CTokens.ARROW, line);
                } else {
                    return new Token(CTokens.MINUS, line);
                }
            case ',':
                getChar();
                return new Token(CTokens.COMMA, line);
            case '/':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.DIV_ASSIGN, line);
                } else {
                    return new Token(CTokens.DIV, line);
                }
            case ';':
                getChar();
                return new Token(CTokens.SEMI, line);
            case '.':
                getChar();
                return new Token(CTokens.DOT, line);
            case ':':
                getChar();
                return new Token(CTokens.COLON, line);
            case '<':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.LESS_EQUAL, line);
                } else if (peek == '<') {
                    getChar();
                    return new Token(CTokens.LEFT_SHIFT, line);
                } else {
                    return new Token(CTokens.LESS, line);
                }
            case '=':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.EQUAL, line);
                } else {
                    return new Token(CTokens.ASSIGN, line);
                }
            case '>':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.GREATER_EQUAL, line);
                } else if (peek == '>') {
                    getChar();
                    return new Token(CTokens.RIGHT_SHIFT, line);
                } else {
                    return new Token(CTokens.GREATER, line);
                }
            case '[':
                getChar();
                return new Token(CTokens.LEFT_BRACKET, line);
            case ']':
                getChar();
                return new Token(CTokens.RIGHT_BRACKET, line);
            case '{':
                getChar();
                return new Token(CTokens.LEFT_BRACE, line);
            case '}':
                getChar();
                return new Token(CTokens.RIGHT_BRACE, line);
            case '^':
                getChar();
                return new Token(CTokens.CARET, line);
            case '|':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(CTokens.OR_ASSIGN, line);
                } else if (peek == '|') {
                    getChar();
                    return new Token(CTokens.OR_OR, line);
                } else {
                    return new Token(CTokens.OR, line);
                }
            case '~':
                getChar();
                return new Token(CTokens.TILDE, line);
            // A backslash is treated as a line continuation: the character after it is skipped, a
            // newline there still counts as a line, and the pair yields an ignored -1 token.
            case '\\':
                getChar();
                if (peek == '\n') {
                    line++;
                    this.indexOfChar = 0;
                }
                getChar();

                return new Token((byte) -1, line);

            default:
                // && binds tighter than ||, so a single quote always opens a literal, while a
                // double quote opens one only when the character before it was not a single quote;
                // otherwise it falls through to the ignored-character branch.
                if (peek == '"' && lastPeek != '\'' || peek == '\'') { // a string, or a character literal
                    char quote = peek;
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(peek);
                    // Each escape appends the character after the backslash and skips it, so an
                    // escaped quote does not end the loop. For "a\"b" the builder ends up with all
                    // six characters, quotes included. Reaching end of input also stops the loop.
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

                    // Steps past the closing quote; with Config.openStringHash equal to 1,
                    // literals are told apart by the hash of their text, and otherwise every
                    // literal becomes IDENTIFIER.
                    getChar();
                    if (Config.openStringHash == 1) {
                        return new Token(str2hash(stringBuilder.toString()), line);
                    } else {
                        return new Token(CTokens.IDENTIFIER, line);
                    }
                }

                // Only decimal digits are consumed and their value is dropped, so "3.14" yields
                // DIGIT, DOT, DIGIT and "0x1F" yields DIGIT followed by a word starting at 'x'.
                if (Character.isDigit(peek)) {
                    do {
                        getChar();
                    } while (Character.isDigit(peek));

                    return new Token(CTokens.DIGIT, line);
                }

                if (Character.isLetter(peek) || peek == '_') {
                    boolean directive = lastPeek == '#'; // "#include" skips its line, a name "include" does not
                    StringBuilder buffer = new StringBuilder();
                    do {
                        buffer.append(peek);
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '_');
                    String str = buffer.toString();

                    // Counts only when the word directly follows '#', which the final branch
                    // dropped as a -1 token on the previous call; "# include" with a space does
                    // not qualify. readLine discards the rest of the line, and getChar loads the
                    // next line's first character.
                    if (str.equals("include") && directive) {
                        reader.readLine();
                        getChar();
                        this.indexOfChar = 0;
                        line++;
                        return new Token((byte) -1, line);
                    }

                    // Keywords take their fixed code from CTokens.tokenMap; any other word is an
                    // identifier, hashed by its text or collapsed to IDENTIFIER under the same
                    // flag as literals.
                    Byte cTokens_tag = CTokens.tokenMap.get(buffer.toString());
                    if (cTokens_tag == null) {
                        if (Config.openStringHash == 1) {
                            return new Token(str2hash(str), line);
                        } else {
                            return new Token(CTokens.IDENTIFIER, line);
                        }
                    } else {
                        return new Token(cTokens_tag, line);
                    }
                }

                // Any other character is consumed and ignored as -1; peek equal to (char) -1 marks
                // end of input and yields -2 without reading further.
                if (peek != (char) -1) {
                    getChar();
                    return new Token((byte) -1, line);
                } else {
                    return new Token((byte) -2, line);
                }
        }

    }
}
