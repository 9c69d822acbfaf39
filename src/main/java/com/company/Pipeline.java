/*
 * Runs clone detection end to end from the command line. It checks the dataset folder argument,
 * then loads configuration, the source file list and saved state, and tokenizes the files. Unless
 * only tokenizing is configured, it builds the match files with SuffixArrayBuilder and hands them
 * to one DataZParser chosen by configuration. The static files and tokenIndexList objects are
 * passed to every stage.
 */
package com.company;

import com.company.config.Config;
import com.company.enums.DetectGranularity;
import com.company.model.State;
import com.company.utils.FileUtil;
import com.company.utils.Filetraves;
import com.company.utils.FiletravesNIOimpl;
import com.company.utils.MyTimer;
import com.company.utils.StateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pipeline {
    /**
     * Replaced outright when built by traversal, appended to when read from the cached list file.
     */
    private static List<File> files = new ArrayList<>(); // 文件列表
    private static List<Long> tokenIndexList=new ArrayList<>();
    private static State state;
 
    private static final Logger logger = LoggerFactory.getLogger(Pipeline.class);

    /**
     * load待解析的文件列表
     * @throws IOException
     */
    private static void loadFiles() throws IOException {
        logger.info("loading file list...");
        // An existing list file is reused without walking Config.dataset again. Otherwise the
        // traversal result is saved to it for later runs.
        if (new File(Config.FILE_LIST_FILE).exists()) {
            List<String> paths = FileUtil.readLines(Config.FILE_LIST_FILE);
            for (String path : paths) {
                files.add(new File(path));
            }
        } else {
            Filetraves filetraves = new FiletravesNIOimpl(Config.dataset);
            files = filetraves.directoryAllFileList();
            // save file list
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(Config.FILE_LIST_FILE))) {
                // One absolute path per line, the same format read back above.
                for (File f : files) {
                    writer.write(f.getAbsolutePath());
                    writer.newLine();
                }
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }   
        }
        logger.info("{} files have been loaded", files.size());
    }

    private static void loadState() {
        logger.info("loading state...");
        state = StateUtil.load();
    }

    private static void makeResultFolder() {
        File resultFolder = new File("result");
        if (!resultFolder.exists()) {
            resultFolder.mkdir();
        }
    }

    /**
     * 检查参数是否合法
     * @param args 参数
     */
    private static void checkArgs(String[] args) {
        // A missing or nonexistent argument logs a message and exits with status 0.
        if (args.length == 0) {
            logger.info("usage: java -jar CloneDetection.jar repoFolder");
            System.exit(0);
        }
        if (!(new File(args[0]).exists())) {
            logger.error("{} 不存在\n", args[0]);
            System.exit(0);
        }

        // Set here, before main calls Config.load.
        Config.dataset = args[0];
    }

    public static void main(String[] args) throws IOException {
        checkArgs(args);
        long start = System.currentTimeMillis();
        Config.load();
        MyTimer.reset();
        makeResultFolder();
        // step1: load file list and it's state
        loadFiles();
        loadState();
        // step2: make hash, token, generate tokenData
        Tokenizer tokenizer = new Tokenizer(state, tokenIndexList, files);
        tokenizer.tokenize();

        // An onlyTokenize value of 0 runs building and parsing; any other value stops after
        // tokenizing.
        if (Config.onlyTokenize == 0) {
            // step3: data.z ---> parse to clone class
            SuffixArrayBuilder builder = new SuffixArrayBuilder(tokenIndexList);
            builder.build();

            DataZParser parser = null;
            // Any granularity other than SNIPPET uses a union-find parser, the long variant when
            // useLongType is nonzero. SNIPPET uses the GPU parser only when useGPU is exactly 1.
            if (!Config.granularity.equals(DetectGranularity.SNIPPET))  {
                if (Config.useLongType == 0) {
                    parser = new UnionFindParser(tokenIndexList, tokenizer.getQuickFindUF());
                } else {
                    parser = new UnionFindParserForLong(tokenIndexList, tokenizer.getQuickFindUF());
                }
                
            } else if (Config.useGPU == 1) {
                parser = new GPUSnippetParser(tokenIndexList, files);
            } else {
                parser = new CPUSnippetParser(tokenIndexList, files);
            }
            
            parser.parseDataZ();
        }

        long end = System.currentTimeMillis();
        String timeCost = MyTimer.convert(end - start);
        logger.info("total time cost: {}", timeCost);
    }
}
