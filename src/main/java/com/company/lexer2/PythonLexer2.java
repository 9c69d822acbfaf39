/*
 * Python lexer that returns one token per character. It skips "\r", newlines, "#" comments and the
 * bodies of quoted strings while keeping the line count. Spaces are returned as tokens, and their
 * columns on the current line go into indentPos, from which getIndent derives the indentation.
 * lastNotBlankLine and rightParenLine record lines that PythonWord2 uses to decide where a def
 * ends.
 */
package com.company.lexer2;

import com.company.enums.ASCIITokens;
import com.company.lexer.Lexer;
import com.company.model.Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PythonLexer2 extends Lexer {
    /**
     * 缩进control
     * 用 indentPos 标记缩进的深度
     */
    public List<Integer> indentPos = new ArrayList<>();
    /**
     * Last line whose newline came after column 1; PythonWord2 uses it as a def's end line.
     */
    public int lastNotBlankLine = 1;
    /**
     * Line of the most recent ")".
     */
    public int rightParenLine = 0;

    public PythonLexer2(String inputFileName) throws IOException {
        super(inputFileName);
    }

    @Override
    public Token scan() throws IOException {
        // Each pass either skips peek and reads on through getChar, or breaks, leaving peek as the
        // character to return.
        for (; !getReaderIsEnd(); getChar()) {
            if (peek == ' ') {
                indentPos.add(indexOfChar);
                break;
            } else if (peek == '\r') {
                continue;
            } else if (peek == '\n') {
                // A newline after column 1 marks the line as non-blank.
                lastNotBlankLine = indexOfChar > 1 ? line : lastNotBlankLine;
                ++line;
                indexOfChar = 0;
                indentPos.clear();
            } else if (peek == '#') {
                lastNotBlankLine = indexOfChar > 1 ? line : lastNotBlankLine;
                // readLine discards the rest of the comment line with its newline, so the line
                // count is raised here by hand.
                reader.readLine();
                ++line;
                indexOfChar = 0;
                indentPos.clear();
            } else if (peek == '"' && lastPeek != '\'') { // """ 即字符串用" 避免双引号内引号
                // The whole string body is consumed; a backslash skips the next character, so an
                // escaped quote does not end it, and the outer getChar steps past the closing
                // quote.
                for (getChar(); peek != '"' && !getReaderIsEnd(); getChar()) {
                    if(peek == '\\'){
                        getChar();
                        continue;
                    }
                    if(peek == ' '){
                        indentPos.add(indexOfChar);
                    }else if(peek == '\n'){
                        lastNotBlankLine = line;
                        ++line;
                        indexOfChar = 0;
                        indentPos.clear();
                    }
                }
            } else if (peek == '\'') {
                for (getChar(); peek != '\'' && !getReaderIsEnd(); getChar()) {
                    if(peek == '\\'){
                        getChar();
                        continue;
                    }
                    if(peek == ' '){
                        indentPos.add(indexOfChar);
                    }else if(peek == '\n'){
                        lastNotBlankLine = line;
                        ++line;
                        indexOfChar = 0;
                        indentPos.clear();
                    }
                }
            } else {
                break;
            }
        }
        if (getReaderIsEnd()) { // a last line without '\n'
            lastNotBlankLine = indexOfChar > 1 ? line : lastNotBlankLine;
        }
        // Column of the token being returned.
        wordIndexOfChar = indexOfChar;
        byte token = (byte) peek;
        if(peek == '('){
            token = ASCIITokens.LEFT_SMALL_BRACKET;
        }else if(peek == ')'){
            rightParenLine = line;
            token = ASCIITokens.RIGHT_SMALL_BRACKET;
        }
        // Steps past the returned character so the next scan starts after it.
        getChar();
        return new Token(token, line);
    }

    /**
     * Counts the leading spaces of the current line: indentPos entries must be exactly columns 1,
     * 2, 3, and counting stops at the first gap. E.g. [1, 2, 3, 4, 9] gives 4, while a line
     * opening with a tab has no space at column 1 and gives 0.
     */
    public int getIndent() {
        if (indentPos.size() == 0) {
            return 0;
        }
        int indent = 0;
        for (int i = 0; i < indexOfChar && i < indentPos.size(); i++) {
            if (indentPos.get(i) != i + 1) {
                break;
            }
            indent += 1;
        }
        return indent;
    }
}
