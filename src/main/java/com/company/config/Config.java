/*
 * Holds the detector's settings as mutable static fields with defaults, plus fixed relative paths
 * for result and token files. load() reads config.properties from the working directory into a
 * shared Properties object and parses each key into its field. When the file is absent, load()
 * calls save() to write the defaults under an explanatory header, then exits so the file can be
 * edited. Read failures and bad or missing numeric keys also end the process, so load() returns
 * only after every numeric key has parsed.
 */
package com.company.config;

import com.company.enums.DetectGranularity;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {

    /**
     * 项目父目录
     */

    public static String dataset = "./";

    /**
     * 项目语言
     */
    public static String language = "java";

    /**
     * 项目类型的后缀名
     */
    public static String extensions = "java";

    /**
     * Stays null until load() splits extensions on commas, with no trimming: "java,kt" gives
     * {"java","kt"}, but "java, kt" gives {"java"," kt"}.
     */
    public static String[] extensionArray;

    /**
     * 代码克隆检测阈值
     */
    public static float threshold = 0.7f;

    /**
     * 最小方法Token数量
     */
    public static int mlc = 50;

    /**
     * 最小代码片段Token数量
     */
    public static int mlcc = 20;

    /**
     * 方法限制行数
     */
    public static int minLine = 2;

    /**
     * 分区符号分隔Hash值
     */
    public static long sepNum = 100000000;

    /**
     * 执行文件路径
     */
    public static String exe = "";

    /**
     * 克隆检测粒度
     */
    public static String granularity = DetectGranularity.METHOD;

    /**
     * 是否开启字符串Hash
     * 0代表关闭，1代表开启
     */
    public static int openStringHash = 1;


    /**
     * 是否使用long类型数据存储中间数据
     * 0代表不使用，1代表使用
     */
    public static int useLongType = 0;

    /**
     * 片段粒度检测时是否使用gpu
     * 0代表不使用GPU，1代表使用GPU
     */
    public static int useGPU = 0;

    /**
     * 是否进行Tokenize
     * 0代表不进行，1代表进行
     */
    public static int tokenize = 1;


    /**
     * 是否只提取token
     */
    public static int onlyTokenize = 0;

    private static final Logger logger = LoggerFactory.getLogger(Config.class);

    /**
     * 存放Measure签名信息的文件
     */
    public static final String MEASURE_INDEX_FILE = "result/MeasureIndex.csv";

    /**
     * type123 方法克隆检测结果
     */
    public static final String TYPE123_RESULT_FILE = "result/type123_method_result.csv";

    /**
     * type123 方法分组结果文件
     */
    public static final String TYPE123_RESULT_GROUP_FILE = "result/type123_method_group_result.csv";

    /**
     * 项目文件列表文件
     */
    public static final String FILE_LIST_FILE = "result/files.txt";

    /**
     * Sits under tokenData, unlike the result paths; all these paths are relative and resolve
     * against the working directory.
     */
    public static final String STATE_FILE = "tokenData/state.json";
    /**
     * 前两类片段克隆检测结果文件
     */
    public static final String TYPE12_FRAGMENT_RESULT_FILE = "result/type12_snippet_result.csv";

    /**
     * 第三类片段克隆检测结果文件
     */
    public static final String TYPE3_FRAGMENT_RESULT_FILE = "result/type3_snippet_result.csv";


    /**
     * Shared by save() and load(). Because save() overwrites only the keys it knows, extra keys
     * read from the file are written back unchanged.
     */
    private static Properties properties = new Properties();

    public static final String CONFIG_FILE = "config.properties";

    /**
     * Used as the header by Properties.store, which writes each line as a # comment above the
     * entries.
     */
    private static final String COMMENT = "dataset: The path of the parent directory of projects\n" +
            "language: The type of source files(java, c, cpp, py, js, go, common)\n" +
            "extentions: The comma-separated file suffixes\n" +
            "threshold: The threshold of clone detection(0 ~ 1)\n" +
            "mlc: The minimum token number of a method\n" +
            "mlcc: The minimum token number of a snippet\n" +
            "minLine: The minimum line number of a method\n" +
            "sepNum: The separator number of token piece\n" +
            "exe: The path of executable file\n" +
            "granularity: The detection granularity, including file, method, snippet\n" +
            "openStringHash: Whether open string hash in tokenize progress,0 for close, 1 for open\n" +
            "useLongType: Use long data type to store middle data,0 for int, 1 for long\n" +
            "useGPU: Whether or not use gpu to detect in snippet granularity, 0 for off, 1 for on\n" +
            "tokenize: Whether tokenize sources files or not, 0 for off, 1 for on\n"+
            "onlyTokenize: Only execute tokenize process,0 for off, 1 for on";

    /**
     * Copies every setting except dataset into properties and rewrites CONFIG_FILE. The writer is
     * closed even if store fails, and the IOException reaches the caller. For example, 0.7f is
     * written as "0.7", which load() parses back to the same float.
     */
    public static void save() throws IOException {
        properties.setProperty("language", language);
        properties.setProperty("extensions", extensions);
        properties.setProperty("threshold", String.valueOf(threshold));
        properties.setProperty("mlc", String.valueOf(mlc));
        properties.setProperty("mlcc", String.valueOf(mlcc));
        properties.setProperty("minLine", String.valueOf(minLine));
        properties.setProperty("sepNum", String.valueOf(sepNum));
        properties.setProperty("exe", exe);
        properties.setProperty("granularity", granularity);
        properties.setProperty("openStringHash", String.valueOf(openStringHash));
        properties.setProperty("useLongType", String.valueOf(useLongType));
        properties.setProperty("useGPU", String.valueOf(useGPU));
        properties.setProperty("tokenize", String.valueOf(tokenize));
        properties.setProperty("onlyTokenize", String.valueOf(onlyTokenize));

        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            properties.store(writer, COMMENT);
        }
    }

    public static void load() {
        try {
            if (new File(CONFIG_FILE).exists()) {
                try (FileReader reader = new FileReader(CONFIG_FILE)) {
                    properties.load(reader);
                }
                // A missing string key sets its field to null silently, as with exe. A missing
                // extensions key throws NullPointerException at split. A missing numeric key
                // throws NumberFormatException for Integer and Long, or NullPointerException for
                // Float, and both are caught below.
                language = properties.getProperty("language");
                extensions = properties.getProperty("extensions");
                extensionArray = extensions.split(",");
                threshold = Float.parseFloat(properties.getProperty("threshold"));
                mlc = Integer.parseInt(properties.getProperty("mlc"));
                mlcc = Integer.parseInt(properties.getProperty("mlcc"));
                minLine = Integer.parseInt(properties.getProperty("minLine"));
                sepNum = Long.parseLong(properties.getProperty("sepNum"));
                exe = properties.getProperty("exe");
                granularity = properties.getProperty("granularity");
                openStringHash = Integer.parseInt(properties.getProperty("openStringHash"));
                useLongType = Integer.parseInt(properties.getProperty("useLongType"));
                useGPU = Integer.parseInt(properties.getProperty("useGPU"));
                tokenize = Integer.parseInt(properties.getProperty("tokenize"));
                onlyTokenize = Integer.parseInt(properties.getProperty("onlyTokenize"));
            } else {
                // On the first run the defaults are written out and the process exits with status
                // 0 rather than running on them.
                save();
                logger.error("请修改配置文件config.properties!");
                System.exit(0);
            }
        } catch (IOException e) {
            // An unreadable file exits with status 1, the only non-zero exit here.
            logger.error(e.toString());
            System.exit(1);
        } catch (NumberFormatException | NullPointerException e) {
            logger.error("您使用的是旧版的配置文件，请删除配置文件并重新运行程序!");
            System.exit(0);
        }
    }

}
