/*
 * Splits a Java source into method-level token runs. segment pulls tokens from JavaLexer2, keeps a
 * stack of open "{" lines to track brace depth, and asks isFunction whether each "{" follows a
 * method header. Only a method-like brace met while no method is open starts a run, so nested
 * methods, lambdas and blocks stay inside it. At the matching "}", a run long enough in lines and
 * non-blank tokens is wrapped in BOUND_LEFT/BOUND_RIGHT, appended to tokenHashList and recorded as
 * a Measure; other runs are not recorded.
 */
package com.company.lexer2;

import com.company.enums.ASCIITokens;
import com.company.enums.CommonTokens;
import com.company.lexer.Word;
import com.company.model.Measure;
import com.company.model.SimToken;
import com.company.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

public class JavaWord2 extends Word {

    @Override
    public List<SimToken> segment(String inputFileName, int fileID) {
        List<Token> tmpList = new ArrayList<>();
        tokenHashList = new ArrayList<>();
        // Holds the line of each open "{", so its size is the current brace depth and its top is
        // the start line of the block a "}" closes.
        Stack<Integer> stack = new Stack<>();
        Measure measure = null;
        try {
            lexer = new JavaLexer2(inputFileName);
            Token word = null;
            // pos: 标记深度及实际加深的深度 兼做标记
            int functionPos = -1;

            while (!lexer.getReaderIsEnd()) {
                word = lexer.scan();
                tmpList.add(word);
                if (word.getTokenHash() == ASCIITokens.LEFT_LARGE_BRACKET) { // "{"is met
                    stack.push(lexer.line);
                    // 确保仅加入函数的声明
                    if(isFunction(tmpList) && functionPos == -1){
                        functionPos = stack.size();
                        // Tokens read before the header are discarded and the run restarts with a
                        // BOUND_LEFT marker.
                        tmpList.clear();
                        tmpList.add(new Token(CommonTokens.BOUND_LEFT, lexer.line));
                        // Start and end ids are both shifted by Integer.MAX_VALUE, so end minus
                        // start equals the count stored when nothing else moves tokenID in
                        // between.
                        measure = new Measure(tokenID.get() - Integer.MAX_VALUE, lexer.line);
                    }
                } else if (word.getTokenHash() == ASCIITokens.RIGHT_LARGE_BRACKET && stack.size() > 0) { // "}"is met
                    // A "}" of an inner block only pops the stack.
                    if (stack.size() == functionPos) {
                        if (lexer.line - stack.peek() > minLine
                                && tmpList.stream().filter((s) -> s.getTokenHash() != ASCIITokens.SPACE && s.getTokenHash() != ASCIITokens.HORIZONTAL_TAB).count() >= mlc) {
                            // Removes the "}" just scanned, so only the body sits between the
                            // markers.
                            tmpList.remove(tmpList.size() - 1);
                            tmpList =
                                    tmpList.stream()
                                            .filter((s) -> s.getTokenHash() != ASCIITokens.SPACE && s.getTokenHash() != ASCIITokens.HORIZONTAL_TAB)
                                            .collect(Collectors.toList());
                            tmpList.add(new Token(CommonTokens.BOUND_RIGHT, lexer.line));
                            measure.setFileId(fileID);
                            tokenHashList.addAll(tmpList);

                            measure.setEndToken(tokenID.addAndGet(tmpList.size()) - Integer.MAX_VALUE);
                            measure.setEndLine(lexer.line);
                            // Cleared only when the run is kept; a rejected run keeps collecting
                            // tokens until a later header clears it.
                            tmpList.clear();
                            // recorded this measure
                            measureID.incrementAndGet();
                            measureList.add(measure);
                        }
                        // Reset whether or not the run was kept, so the next method header can
                        // open a new run.
                        functionPos = -1;
                    }
                    stack.pop();
                }
            }
            // Adds this file's final line number to the shared line total.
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

    /**
     * Reads tmpList backwards from its last token, the "{" just scanned. Letters and digits
     * between the last ")" and the "{" must be absent or contain "throws"; otherwise, as in "class
     * A {" or "else {", it is no method body. It then skips back over the matched parentheses and
     * any spaces, reads the word before "(" and rejects control keywords.
     */
    private boolean isFunction(List<Token> tmpList) {
        // 处理头部
        int size = tmpList.size();
        if(size == 0) {
            return false;
        }
        int index = size - 1;
        byte word = tmpList.get(index).getTokenHash();
        String seq = "";
        // Stops with index on the nearest ")" or at -1; the collected characters come out
        // reversed.
        while(word != ASCIITokens.RIGHT_SMALL_BRACKET && --index>=0){
            word = tmpList.get(index).getTokenHash();
            if(Character.isLetterOrDigit((char)word)){
                seq += (char)word;
            }
        }
        seq = new StringBuilder(seq).reverse().toString();
        // E.g. "f() throws IOException {" yields "throwsIOException".
        if(seq.contains("throws")){
            return true;
        }
        if(seq.length() !=0 && !seq.contains("throws")){
            return false;
        }
        // Starting on the ")", nested pairs are counted so index lands on its matching "(": for
        // "f(a(b)) {" that is the "(" after "f".
        int rightParenCnt = 1;
        while(rightParenCnt != 0 && --index>=0){
            word = tmpList.get(index).getTokenHash();
            if(word == ASCIITokens.LEFT_SMALL_BRACKET) {
                rightParenCnt --;
            }else if(word == ASCIITokens.RIGHT_SMALL_BRACKET){
                rightParenCnt ++;
            }
        }
        while(--index >= 0){
            word = tmpList.get(index).getTokenHash();
            if(word != ASCIITokens.SPACE){
                break;
            }
        }
        seq = "";
        // The first character is kept even if it is no letter, then letters and digits are added
        // until another character or the start; "if (x) {" yields "if".
        while(true){
            seq += (char) word;
            if(--index < 0) {
                break;
            }
            word = tmpList.get(index).getTokenHash();
            if(!Character.isLetterOrDigit((char) word)){
                break;
            }
        }
        seq = new StringBuilder(seq).reverse().toString();
        // Surrounding commas make this a whole-word test: "if" matches ",if,", while a method
        // named "iff" gives ",iff," and passes.
        if(",for,switch,catch,if,while,try,synchronized,".contains("," + seq + ",")){
            return false;
        }
        return true;
    }
}
