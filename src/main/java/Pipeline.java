/*
 * Runs clone detection from start to finish. It reads key=value arguments into static Config
 * fields, makes sure the result folder exists, loads the source file list and the saved state, and
 * tokenizes the files. Unless onlyTokenize is set, it then builds a suffix array over the token
 * index list and runs one DataZParser chosen from granularity, useLongType and useGPU. The static
 * fields files, tokenIndexList and state carry data between these steps. Because of that,
 * loadFiles and loadState must run before the Tokenizer is built.
 */
import com.company.CPUSnippetParser;
import com.company.DataZParser;
import com.company.GPUSnippetParser;
import com.company.SuffixArrayBuilder;
import com.company.Tokenizer;
import com.company.UnionFindParser;
import com.company.UnionFindParserForLong;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.plugin.com.TypeConverter;

public class Pipeline {

    /**
     * Filled by loadFiles and handed to the tokenizer and the snippet parsers, which look files up
     * by index.
     */
    private static List<File> files = new ArrayList<>();

    /**
     * Starts empty, is filled during tokenization, and is then shared with the suffix array
     * builder and the chosen parser.
     */
    private static List<Long> tokenIndexList = new ArrayList<>();

    private static State state;

    private static final Logger logger = LoggerFactory.getLogger(Pipeline.class);


    private static final String HELP = "You can use 'java -jar CloneManager.jar help' for help";

    private static final String USAGE =
            "usage: java -jar CloneManager.jar [params]\n" +
                    "example: java -jar CloneManager.jar language=java\n" +
                    "[params] are as follows:\n" +
                    "dataset: The path of the parent directory of projects\n" +
                    "language: The type of source files(java, c, cpp, py, js, go, common)\n" +
                    "extentions: The comma-separated file suffixes\n" +
                    "threshold: The threshold of clone detection(0 ~ 1)\n"+
                    "mlc: The minimum token number of a method\n" +
                    "mlcc: The minimum token number of a snippet\n" +
                    "minLine: The minimum line number of a method\n" +
                    "sepNum: The separator number of token piece\n" +
                    "exe: The path of executable file\n" +
                    "granularity: The detection granularity, including file, method, snippet\n" +
                    "openStringHash: Whether open string hash in tokenize progress,0 for close, 1 for open\n" +
                    "useLongType: Use long data type to store middle data,0 for int, 1 for long\n" +
                    "useGPU: Whether or not use gpu to detect in snippet granularity, 0 for off, 1 for on\n" +
                    "tokenize: Whether tokenize sources files or not, 0 for off, 1 for on\n" +
                    "onlyTokenize: Only execute tokenize process,0 for off, 1 for on";


    private static void loadFiles() throws IOException {
        logger.info("loading file list...");
        // A list file that already exists is reused as it is, so the dataset is walked again only
        // after that file is removed.
        if (new File(Config.FILE_LIST_FILE).exists()) {
            List<String> paths = FileUtil.readLines(Config.FILE_LIST_FILE);
            for (String path : paths) {
                files.add(new File(path));
            }
        } else {
            Filetraves filetraves = new FiletravesNIOimpl(Config.dataset);
            // This replaces the list instead of appending to it, and the result is then cached in
            // the list file for later runs.
            files = filetraves.directoryAllFileList();
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(Config.FILE_LIST_FILE))) {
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


    private static void loadState(){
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
     * Treats the first argument as the dataset path and exits with status 0 when there are no
     * arguments or when the path does not exist.
     */
    private static void checkArgs(String[] args) {
        if (args.length==0) {
            logger.info("usage: java -jar CloneDetection.jar repoFolder");
            System.exit(0);
        }
        if (!new File(args[0]).exists()) {
            logger.error("{} 不存在\n", args[0]);
            System.exit(0);
        }
        Config.dataset = args[0];
    }

    /**
     * Returns false for no arguments, for a lone "help" in any case, for any argument without '=',
     * and for a key that does not name a field declared on Config. Each argument sets the static
     * Config field of the same name, converted to that field's type. A later argument with the
     * same key overrides an earlier one.
     */
    private static boolean checkAndLoadParams(String[] configs) {
        if (configs.length==0) {
            System.out.println("Params cannot be empty."+"\n"+HELP);
            return false;
        }

        if (configs.length==1 && configs[0].equalsIgnoreCase("help"))  {
            System.out.println(USAGE);
            return false;
        }


        for (String config : configs) {
            if (!config.contains("=")) {
                System.out.printf("Wrong params format '%s'\n%s\n", config, HELP);
                return false;
            }
            // Splitting with a limit of 2 keeps any later '=' in the value, so "extensions=a=b"
            // gives key "extensions" and value "a=b".
            String key = config.split("=", 2)[0];
            String value = config.split("=", 2)[1];
            try {
                logger.info(String.format("process argument '%s=%s'",key,value));
                Field field = Config.class.getDeclaredField(key);
                //对于私有字段可以通过setAccessible(true)变为可访问来映射值
                field.setAccessible(true);
                field.set(null, TypeConverter.convertObject(field.getType(), value));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                System.out.println("Undeclared variable."+"\n"+HELP);
                return false;
            }
        }
        // This runs only after every argument has been applied, so extensions takes effect
        // wherever it appears. If extensions was never passed, the value already in Config is
        // split.
        Config.extensionArray = Config.extensions.split(",");
        return true;
    }


    public static void cloneDetect(String[] configs) throws IOException {
        if (!checkAndLoadParams(configs)) {
            return;
        }
        // Timing starts after argument parsing, so rejected arguments are never timed.
        long start = System.currentTimeMillis();
        makeResultFolder();
        loadFiles();
        loadState();
        Tokenizer tokenizer = new Tokenizer(state, tokenIndexList, files);
        tokenizer.tokenize();
        if (Config.onlyTokenize == 0) {
            SuffixArrayBuilder builder = new SuffixArrayBuilder(tokenIndexList);
            builder.build();
            DataZParser parser = null;
            // Every granularity other than SNIPPET uses a union-find parser fed by the tokenizer's
            // QuickFindUF. A useLongType of 0 picks the int version and any other value picks the
            // long version.
            if (!Config.granularity.equals(DetectGranularity.SNIPPET)) {
                if (Config.useLongType == 0) {
                    parser = new UnionFindParser(tokenIndexList, tokenizer.getQuickFindUF());
                } else {
                    parser = new UnionFindParserForLong(tokenIndexList, tokenizer.getQuickFindUF());
                }
            } else {
                // The GPU parser is chosen only when useGPU equals 1. Any other value falls back
                // to the CPU parser.
                if (Config.useGPU == 1) {
                    parser = new GPUSnippetParser(tokenIndexList, files);
                } else {
                    parser = new CPUSnippetParser(tokenIndexList, files);
                }
            }
            // Both branches above assign parser, so it is never null at this point.
            parser.parseDataZ();
        }

        long end = System.currentTimeMillis();
        String timeCost = MyTimer.convert(end - start);
        logger.info("total time cost: {}", timeCost);
    }


    public static void main(String[] args) throws IOException {
        cloneDetect(args);
    }

}
