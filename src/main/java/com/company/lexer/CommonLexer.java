/*
 * Language-neutral lexer: each scan call looks at the current character and returns one token. The
 * token holds a hash of a double-quoted string, a run of digits or a word. Line breaks, blanks and
 * every other character give ignored -1 tokens, and end of input gives -2. Keywords and operators
 * are not told apart.
 */
package com.company.lexer;

import com.company.model.Token;

import java.io.IOException;

public class CommonLexer extends Lexer {
    public CommonLexer(String fileName) throws IOException {
        super(fileName);
    }
    @Override
    public Token scan() throws IOException {

        if(peek=='\n'){
            getChar();
            line++;
            this.indexOfChar = 0;
            return new Token((byte) -1, line);
        }
        // Character.isSpaceChar does not accept tab or carriage return; these reach the last
        // branch and are dropped as -1 there.
        if(Character.isSpaceChar(peek))
        {
            getChar();
            return new Token((byte) -1, line);
        }
        if(peek=='"'&&lastPeek!='\'')
        {
            StringBuilder sb=new StringBuilder();
            sb.append(peek);
            do{
                if(peek=='\\')
                {
                    getChar();
                    sb.append(peek);
                    getChar();
                }
                else
                    getChar();
                sb.append(peek);

            }while(peek!='"'&&!getReaderIsEnd());

            getChar();
            return new Token(str2hash(sb.toString()),line);
        }
        else
        {
            String token="";
            // Numbers are hashed by their digit text, so "12.5" gives tokens for 12 and 5, with
            // the dot ignored.
            if(Character.isDigit(peek))
            {
                while(Character.isDigit(peek))
                {
                    token+=peek;
                    getChar();
                    if (getReaderIsEnd()) {
                        break;
                    }
                }
                return new Token(str2hash(token), line);
            }
            if(Character.isLetter(peek)||peek=='_')
            {
                while(Character.isLetterOrDigit(peek)||peek=='_')
                {

                    token+=peek;
                    getChar();
                    if (getReaderIsEnd()) {
                        break;
                    }

                }
                return new Token(str2hash(token), line);
            }
            if(peek!=(char) -1)
            {
                getChar();
                return new Token((byte) -1, line);
            }
            else
                return new Token((byte) -2, line);
        }

    }
}
