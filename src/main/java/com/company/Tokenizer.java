/*
 * Splits the input source files into token chunk files under tokenData, keeping each chunk's start
 * offset in a shared token index list and saving progress in a State so an interrupted run can
 * resume. tokenize chooses a Word lexer and restores its static counters (measure id, token id,
 * line count) and saved measures from the state. It then segments each file and appends its tokens
 * to the current chunk, opening a new chunk once the global token id passes the next boundary.
 * Afterwards it hands the measure list to Measure, sizes the union-find by measure count and
 * writes each measure's end offset.
 */
package com.company;

import com.company.config.Config;
import com.company.enums.DetectGranularity;
import com.company.format.Printer;
import com.company.lexer.CPPWord;
import com.company.lexer.CWord;
import com.company.lexer.CommonFileWord;
import com.company.lexer.CommonWord;
import com.company.lexer.GoWord;
import com.company.lexer.JSWord;
import com.company.lexer.JavaWord;
import com.company.lexer.PythonWord;
import com.company.lexer.Word;
import com.company.lexer2.CPPWord2;
import com.company.lexer2.CWord2;
import com.company.lexer2.CommonFileWord2;
import com.company.lexer2.GoWord2;
import com.company.lexer2.JSWord2;
import com.company.lexer2.JavaWord2;
import com.company.lexer2.PythonWord2;
import com.company.model.Measure;
import com.company.model.State;
import com.company.model.Token;
import com.company.utils.MeasureListSaver;
import com.company.utils.MyTimer;
import com.company.utils.StateUtil;
import com.company.utils.UF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * tokenize project to several token files to fit main memory
 *
 * @see Word
 * @see Token
 * @see State
 */
public class Tokenizer {

    /**
     * Progress from an earlier run; it is updated and saved with StateUtil at every chunk boundary
     * and once more at the end.
     */
    private State state;

    /**
     * The caller's list is filled in place: on a fresh run it is seeded with -Integer.MAX_VALUE,
     * and each later entry is the token id at a chunk boundary minus Integer.MAX_VALUE.
     */
    private List<Long> tokenIndexList; // store the index of each corpus file

    /**
     * Running token count, including tokens counted in runs saved earlier.
     */
    private long tokenNum = 0L;

    private List<File> files;

    /**
     * Stays null until tokenize has finished.
     */
    private UF quickFindUF;

    private final static Logger logger = LoggerFactory.getLogger(Tokenizer.class);

    public Tokenizer(State state, List<Long> tokenIndexList, List<File> files) {
        this.state = state;
        this.tokenIndexList = tokenIndexList;
        this.files = files;
    }

    /**
     * Returns null if tokenize has not run yet.
     */
    public UF getQuickFindUF() {
        return quickFindUF;
    }

    // just for indexing
    private void writeMeasureSep() {
        // Each measure's end token goes out as four bytes, least significant first, so only the
        // low 32 bits are kept; end token 258 becomes bytes 2, 1, 0, 0. An IOException is printed
        // and the method returns.
        try {
            FileOutputStream os = new FileOutputStream("tokenData/tokenAnalyze");
            for (Measure measure : Measure.getMeasuresList()) {
                // 将结束位置写入MeasureIndex
                long x = measure.getEndToken();
                for (int i = 0; i < 4; i++) {
                    os.write((int) (x >> (8 * i)));
                }
            }
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void tokenize() throws IOException {
        logger.info("==========================================");
        logger.info("                 tokenize                 ");
        logger.info("==========================================");

        File file = new File("tokenData");
        // The return value is ignored, so an existing directory is reused.
        file.mkdir();

        // An empty chunk file with suffix -1 is created before any tokens are written.
        file = new File("tokenData/allTokenCsv-1");
        file.createNewFile();

        MyTimer.reset();
        Word word = initWord();
        word.setMlc(Config.mlc);
        word.setMinLine(Config.minLine);
        // Measures saved by earlier runs are loaded first, so new measure ids continue after them.
        word.measureList.addAll(MeasureListSaver.load(state.getOutputId()));
        Word.measureID = new AtomicInteger(state.getMeasureId());
        // A fresh run numbers tokens from 0. A resumed run adds Integer.MAX_VALUE back to the last
        // stored index entry, undoing the subtraction made when it was saved: a boundary at token
        // id 5000 is stored as 5000 - 2147483647, and the counter restarts at 5000.
        if (state.getTokenIndexList() == null || state.getTokenIndexList().size() == 0)
            Word.tokenID = new AtomicLong(0);
        else
            Word.tokenID = new AtomicLong(state.getTokenIndexList().get(state.getTokenIndexList().size() - 1) + Integer.MAX_VALUE);

        // Chunk files use outputId - 1 as their suffix, so the first one written here carries the
        // saved output id.
        int outputId = state.getOutputId() + 1;
        int lastPercent = 0;
        // Offset form of token id 0, the same form later boundaries are stored in.
        Long tokenIdCache = -Integer.MAX_VALUE + 0L;
        if (new File(Config.STATE_FILE).exists()) {
            // On resume the earlier boundaries are kept and no new seed is added.
            tokenIndexList.addAll(state.getTokenIndexList());
        } else {
            tokenIndexList.add(tokenIdCache);
        }
        tokenNum += state.getTokenNum();
        Word.line = new AtomicLong(state.getLine());

        // tokenize files one by one
        int i = 0;
        if (new File(Config.STATE_FILE).exists()) {
            // Resumes with the file after the last one covered by a save.
            i = state.getLastProcessedFileIndex() + 1;
        }

        // Index of the first measure not yet written by MeasureListSaver; each save writes the
        // slice from here to the current measure id.
        int lastMeasureId = state.getMeasureId();
        for (; i < files.size(); i++) {
            try {
                // Integer percent of files started; i = 37 of 200 gives 18, and a line is logged
                // only when this value changes.
                int percent = (int) (1.0f * i / (files.size()) * 100);
                if (percent != lastPercent) {
                    logger.info("{}%", percent);
                    lastPercent = percent;
                }
                String inputFile = files.get(i).getAbsolutePath();
                word.segment(inputFile, i);
                // After segment, the tokens of file i are read back from the lexer's shared list.
                List<Token> partTokenHash = word.tokenHashList;
                // A file yielding no tokens skips both the write and the boundary check.
                if (partTokenHash.size() != 0) {
                    String currentFile = "tokenData/allTokenCsv" + (outputId - 1);
                    word.saveToken(partTokenHash, currentFile);
                    if (Config.granularity.equals(DetectGranularity.SNIPPET)) {
                        String currentTokenLineFile = "tokenData/tokenLineCsv" + (outputId - 1);
                        // Snippet granularity also writes each token's line data to a parallel
                        // tokenLineCsv chunk.
                        word.saveTokenLine(partTokenHash, currentTokenLineFile);
                    }
                    tokenNum += partTokenHash.size();
                    // Clearing the shared list keeps these tokens out of the next file's save.
                    partTokenHash.clear();

                    // Boundaries are checked only after a whole file, so a file never spans two
                    // chunks. With sepNum 1000000 and outputId 1, the chunk closes once the token
                    // id exceeds 1000000; the next limit is 2000000.
                    if (Word.tokenID.get() > Config.sepNum * outputId) {
                        // The state points at file i, so a resume starts at i + 1 with the
                        // counters as they are now.
                        state.setLastProcessedFileIndex(i);
                        state.setOutputId(outputId);
                        state.setMeasureId(Word.measureID.get());
                        state.setLine(Word.line.get());
                        MeasureListSaver.save(word.measureList.subList(lastMeasureId, Word.measureID.get()), outputId - 1);
                        lastMeasureId = Word.measureID.get();
                        outputId++;
                        tokenIdCache = Word.tokenID.get() - Integer.MAX_VALUE;
                        tokenIndexList.add(tokenIdCache);
                        state.setTokenIndexList(tokenIndexList);
                        state.setTokenNum(tokenNum);
                        StateUtil.save(state);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs only if tokens were added since the last save; it marks every file as done and
        // saves the final measure slice without appending a new boundary.
        if (tokenNum != state.getTokenNum()) {
            state.setLastProcessedFileIndex(files.size() - 1);
            state.setOutputId(outputId);
            state.setMeasureId(Word.measureID.get());
            state.setLine(Word.line.get());
            MeasureListSaver.save(word.measureList.subList(lastMeasureId, Word.measureID.get()), outputId - 1);
            state.setTokenNum(tokenNum);
            state.setTokenIndexList(tokenIndexList);
            StateUtil.save(state);
        }
        logger.info("tokenIndexList: {}", tokenIndexList);
        logger.info("total token num is: {}", tokenNum);
        logger.info("total measure num is: {}", Word.measureID);
        logger.info("total line is: {}", Word.line);

        // Makes the full measure list available to the static lookups on Measure.
        Measure.setMeasuresList(word.measureList);

        // used to union find
        quickFindUF = new UF(Measure.getMeasuresList().size());

        // for indexing
        writeMeasureSep();
        Printer.printMeasureIndex(files);
    }

    // need to change word processor to change language
    private Word initWord() {
        // FILE granularity with tokenize 1 picks CommonFileWord and with tokenize 0 picks
        // CommonFileWord2. Any other granularity with tokenize 1 picks the language's lexer, and
        // every remaining case picks its lexer2 variant. "common" always picks CommonWord, and any
        // other language returns null.
        Word word = null;
        if (Config.language.equals("java")) {
            if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CommonFileWord();
            } else if (!Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new JavaWord();
            } else if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 0) {
                word = new CommonFileWord2();
            } else {
                word = new JavaWord2();
            }
        } else if (Config.language.equals("c")) {
            if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CommonFileWord();
            } else if (!Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CWord();
            } else if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 0) {
                word = new CommonFileWord2();
            } else {
                word = new CWord2();
            }
        } else if (Config.language.equals("cpp")) {
            if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CommonFileWord();
            } else if (!Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CPPWord();
            } else if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 0) {
                word = new CommonFileWord2();
            } else {
                word = new CPPWord2();
            }
        } else if (Config.language.equals("py")) {
            if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CommonFileWord();
            } else if (!Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new PythonWord();
            } else if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 0) {
                word = new CommonFileWord2();
            } else {
                word = new PythonWord2();
            }
        } else if (Config.language.equals("js")) {
            if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CommonFileWord();
            } else if (!Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new JSWord();
            } else if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 0) {
                word = new CommonFileWord2();
            } else {
                word = new JSWord2();
            }
        } else if (Config.language.equals("go")) {
            if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new CommonFileWord();
            } else if (!Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 1) {
                word = new GoWord();
            } else if (Config.granularity.equals(DetectGranularity.FILE) && Config.tokenize == 0) {
                word = new CommonFileWord2();
            } else {
                word = new GoWord2();
            }
        } else if (Config.language.equals("common")) {
            // language-agnostic
            word = new CommonWord();
        }
        return word;
    }
}
