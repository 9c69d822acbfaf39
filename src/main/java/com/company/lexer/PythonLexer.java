/*
 * Turns Python source into tokens, one per scan call, and keeps layout facts for the caller
 * between calls. The blank-skipping loop records the column of each blank since the last newline
 * in indentPos, which getIndent turns into the line's indentation, and it moves lastNotBlankLine
 * and the line count at each newline or '#' comment. After that loop the switch reads one
 * operator, bracket, literal, number or word, leaving peek on the character after it, and a ')'
 * also records its line in rightParenLine. Literals and non-keyword names go through stringToken;
 * unknown characters give the ignore code -1 and the end of input gives -2.
 */
package com.company.lexer;

import com.company.config.Config;
import com.company.enums.PythonTokens;
import com.company.model.Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PythonLexer extends Lexer {
    // columns of the blanks met on the current line, to get its indentation
    public List<Integer> indentPos = new ArrayList<>();
    /**
     * last line with text: a '\n' or '#' past column 1, a newline inside a string literal, or the
     * end of input past column 1 sets it
     */
    public int lastNotBlankLine = 1;
    public int rightParenLine = 0;

    public PythonLexer(String inputFileName) throws IOException {
        super(inputFileName);
    }

    @Override
    public Token scan() throws IOException {

        while (!getReaderIsEnd()) {
            if (this.peek == ' ' || this.peek == '\t') {
                // every blank is recorded with its column, including blanks between tokens later
                // on the line; getIndent keeps only the run that starts at column 1
                indentPos.add(indexOfChar);
            } else if (this.peek == '\r') {

            } else if (this.peek == '\n') {
                // a newline at column 1 means the line was empty, so lastNotBlankLine keeps its
                // value; a line with any character before its '\n', blanks included, counts
                lastNotBlankLine = indexOfChar > 1 ? line : lastNotBlankLine;
                this.line++;
                this.indexOfChar = 0;
                indentPos.clear();
            } else if (this.peek == '#') {
                lastNotBlankLine = indexOfChar > 1 ? line : lastNotBlankLine;
                // a '#' past column 1 follows something on the line, so the line counts; readLine
                // drops the comment with its newline, so line and column are reset here by hand
                this.reader.readLine();
                this.line++;
                this.indexOfChar = 0;
                indentPos.clear();
            } else {
                break;
            }
            getChar();
        }

        wordIndexOfChar = indexOfChar;

        switch (peek) {
            case '(':
                getChar();
                return new Token(PythonTokens.LEFT_PAREN, line);
            case ')':
                rightParenLine = line;
                getChar();
                return new Token(PythonTokens.RIGHT_PAREN, line);
            case '[':
                getChar();
                return new Token(PythonTokens.LEFT_BRACKET, line);
            case ']':
                getChar();
                return new Token(PythonTokens.RIGHT_BRACKET, line);
            case '{':
                getChar();
                return new Token(PythonTokens.LEFT_BRACE, line);
            case '}':
                getChar();
                return new Token(PythonTokens.RIGHT_BRACE, line);
            case '.':
                getChar();
                return new Token(PythonTokens.DOT, line);
            case ',':
                getChar();
                return new Token(PythonTokens.COMMA, line);
            case ':':
                getChar();
                return new Token(PythonTokens.COLON, line);
            case '~':
                getChar();
                return new Token(PythonTokens.BIT_TILDE, line);
            case '^':
                getChar();
                return new Token(PythonTokens.BIT_CARET, line);
            case '&':
                getChar();
                return new Token(PythonTokens.BIT_AND, line);
            case '|':
                getChar();
                return new Token(PythonTokens.BIT_OR, line);
            case '+':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.PLUS_ASSIGN, line);
                } else {
                    return new Token(PythonTokens.PLUS, line);
                }
            case '-':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.MINUS_ASSIGN, line);
                } else {
                    return new Token(PythonTokens.MINUS, line);
                }
            case '%':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.MOD_ASSIGN, line);
                } else {
                    return new Token(PythonTokens.MOD, line);
                }
            case '=':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.EQUAL, line);
                } else {
                    return new Token(PythonTokens.ASSIGN, line);
                }
            case '!':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.NOT_EQUAL, line);
                } else {
                    // a lone '!' is not an operator here and gives the ignore code
                    return new Token((byte) -1, line);
                }
            case '*':
                getChar();
                if (peek == '*') {
                    getChar();
                    if (peek == '=') {
                        getChar();
                        return new Token(PythonTokens.EXP_ASSIGN, line);
                    }
                    return new Token(PythonTokens.EXP, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.STAR_ASSIGN, line);
                } else {
                    return new Token(PythonTokens.STAR, line);
                }
            case '/':
                getChar();
                if (peek == '/') {
                    getChar();
                    if (peek == '=') {
                        getChar();
                        return new Token(PythonTokens.DIV2_ASSIGN, line);
                    }
                    return new Token(PythonTokens.DIV2, line);
                } else if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.DIV_ASSIGN, line);
                } else {
                    return new Token(PythonTokens.DIV, line);
                }
            case '<':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.LESS_EQUAL, line);
                } else if (peek == '<') {
                    getChar();
                    return new Token(PythonTokens.LEFT_SHIFT, line);
                } else {
                    return new Token(PythonTokens.LESS, line);
                }
            case '>':
                getChar();
                if (peek == '=') {
                    getChar();
                    return new Token(PythonTokens.GREATER_EQUAL, line);
                } else if (peek == '>') {
                    getChar();
                    return new Token(PythonTokens.RIGHT_SHIFT, line);
                } else {
                    return new Token(PythonTokens.GREATER, line);
                }
            case '\\':
                // a backslash joins lines: with '\n' after it the line count rises and the second
                // getChar steps onto the next line; with "\r\n" the '\r' is stepped over and the
                // '\n' is left for the next scan, which counts it
                getChar();
                if (peek == '\n') {
                    line++;
                    this.indexOfChar = 0;
                }
                getChar();

                return new Token((byte) -1, line);
            case '"':
            case '\'':
                // '...', "...", '''...''', """..."""
                StringBuilder stringBuilder = new StringBuilder();
                char quote = peek;
                int quotes = 1;
                stringBuilder.append(peek);
                getChar();
                // a second quote right after the first means either an empty literal, returned at
                // once when no third follows, or the start of a triple-quoted one, which then
                // needs three quotes in a row to end
                if (peek == quote) {
                    stringBuilder.append(peek);
                    getChar();
                    if (peek != quote) {
                        return stringToken(stringBuilder.toString());
                    }
                    stringBuilder.append(peek);
                    getChar();
                    quotes = 3;
                }
                int closing = 0;
                // closing counts quotes in a row: in '''a'b''' the lone quote after a drops back
                // to 0 at b, and only the last three end the loop; a single-quoted literal ends at
                // its first unescaped quote
                while (closing < quotes && !getReaderIsEnd()) {
                    stringBuilder.append(peek);
                    // an escaped character is appended with its backslash and resets closing, so
                    // an escaped quote never ends the literal; the newline check below then sees
                    // the escaped character, so a backslash-newline still counts a line
                    if (peek == '\\') {
                        getChar();
                        stringBuilder.append(peek);
                        closing = 0;
                    } else if (peek == quote) {
                        closing++;
                    } else {
                        closing = 0;
                    }
                    if (peek == '\n') {
                        // the line being left had text, since it lies inside a literal
                        lastNotBlankLine = line;
                        this.line++;
                        this.indexOfChar = 0;
                    }
                    getChar();
                }
                return stringToken(stringBuilder.toString());

            default:
                // letters, digits, '_' and '.' stay in the number but a sign does not, so "1e-3"
                // gives DIGIT, MINUS, DIGIT
                if (Character.isDigit(peek)) {
                    // 12, 1.5, 0x1F, 1_000, 3j
                    do {
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '_' || peek == '.');

                    return new Token(PythonTokens.DIGIT, line);
                }

                // a prefix such as f in f"x" ends at the quote, so it comes out as a word token
                // and the literal as the next one
                if (Character.isLetter(peek) || peek == '_') {
                    StringBuilder buffer = new StringBuilder();
                    do {
                        buffer.append(peek);
                        getChar();
                    } while (Character.isLetterOrDigit(peek) || peek == '_');
                    String str = buffer.toString();

                    // words in PythonTokens.tokenMap get their keyword code; other names go
                    // through stringToken like literals, so with hashing off names and literals
                    // share IDENTIFIER
                    Byte pythonTokens_tag = PythonTokens.tokenMap.get(str);
                    if (pythonTokens_tag == null) {
                        return stringToken(str);
                    } else {
                        return new Token(pythonTokens_tag, line);
                    }
                }

                if (peek != (char) -1) {
                    getChar();
                    return new Token((byte) -1, line);
                } else {
                    lastNotBlankLine = indexOfChar > 1 ? line : lastNotBlankLine; // a last line without '\n'
                    return new Token((byte) -2, line);
                }
        }
    }

    // indentation of the current line: the blanks from its first column on
    public int getIndent() {
        if (indentPos.size() == 0) {
            return 0;
        }
        // count how many recorded columns run 1, 2, 3 from the start: for "  a b" the blanks sit
        // at columns 1, 2 and 4, so the indent is 2; a tab counts as one, and a line starting with
        // text gives 0
        int indent = 0;
        for (int i = 0; i < indentPos.size(); i++) {
            if (indentPos.get(i) != i + 1) {
                break;
            }
            indent += 1;
        }
        return indent;
    }

    private Token stringToken(String text) {
        // with hashing on, str2hash folds the text into a code from -128 to -3, so equal texts
        // always match and different ones may share a code; with it off every name and literal
        // gets IDENTIFIER
        if (Config.openStringHash == 1) {
            return new Token(str2hash(text), line);
        } else {
            return new Token(PythonTokens.IDENTIFIER, line);
        }
    }
}
