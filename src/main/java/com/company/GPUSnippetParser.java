/*
 * Turns the external matcher's output files into snippet-level clone pairs and writes them to two
 * result files. parseDataZ reads one data.z file per block pair into a flat list of integer
 * triples (first global token position, second position, match length). Each triple is mapped to
 * the Measure entries that cover it. A match that fits inside one entry on both sides is recorded
 * twice: in snippets, for type 1/2 output, and in type3Snippets, keyed by the pair of methods, for
 * type 3 merging. printType12Clone must run before printType3Clone, because the latter continues
 * group numbering from the classID value the former sets.
 */
package com.company;

import com.company.bean.Snippet;
import com.company.bean.SnippetPair;
import com.company.config.Config;
import com.company.model.Measure;
import com.company.utils.ParseMatchResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPUSnippetParser implements DataZParser{

    /**
     * Group counter shared by the two print methods. After printType12Clone it holds the number of
     * type 1/2 groups, and after printType3Clone the total of all groups written.
     */
    private AtomicInteger classID = new AtomicInteger(0);
    /**
     * Only its size is read here, to decide which data.z file names to open.
     */
    private List<Long> tokenIndexList;
    private List<File> files; // 文件列表
    /**
     * Type 1/2 candidates. The key is file@methodStartLine@methodEndLine@endToken of the pair's
     * S1, so matches ending at the same token of the same method share one list.
     */
    private Map<String, List<SnippetPair>> snippets;
    /**
     * Type 3 candidates. The key joins the two method strings in lexical order, so every match
     * between the same two methods, whichever side came first, lands in one list.
     */
    private Map<String, List<SnippetPair>> type3Snippets;
    private static final Logger logger = LoggerFactory.getLogger(GPUSnippetParser.class);
    public GPUSnippetParser(List<Long> tokenIndexList, List<File> files) {
        this.tokenIndexList = tokenIndexList;
        this.files = files;
        snippets = new HashMap<>();
        type3Snippets = new HashMap<>();
    }

    /**
     * With one block, the single file 0_-1data.z is read. With n blocks, each pair j<i is read
     * from j_idata.z; for example n=4 gives totalCnt 4*3/2=6 files and progress logs of 16.67%,
     * 33.33% and so on. result is reused across files, so it is cleared after each parse.
     */
    @Override
    public void parseDataZ() {
        logger.info("==========================================");
        logger.info("                  parse                   ");
        logger.info("==========================================");
        List<Integer> result = new ArrayList<>();
        int tokenFileNum = tokenIndexList.size();
        if (tokenFileNum == 1) {
            //数值 1_1index 2_1index 最长相同子串长度...
            ParseMatchResult.parseFileToInt("tokenData/0_-1data.z", result);
            parseOneDataFile(result);
            result.clear();
        }
        else {
            int totalCnt = tokenFileNum * (tokenFileNum - 1) / 2; // 数据块对的总数
            int cnt = 0;
            for (int j = 0; j < tokenFileNum - 1; j++) { // 源程序文件中当前正在比较的index
                for (int i = j + 1; i < tokenFileNum; i++) { // 源程序文件中被j比较的index
                    // A failure on one file is printed and the loop moves on to the next pair, so
                    // only that pair's matches are lost.
                    try {
                        cnt ++;
                        logger.info("{}%", cnt * 1F / totalCnt * 100);
                        ParseMatchResult.parseFileToInt("tokenData/"+j+"_"+i + "data.z", result);
                        parseOneDataFile(result);
                        result.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        printType12Clone();
        printType3Clone();
        logger.info("result group: {}", classID.get());
    }

    /**
     * Takes triples from the front of result until fewer than three values remain or a triple
     * starts with Integer.MAX_VALUE, which ends the data. tmpList holds exactly one triple per
     * call to gatherCloneFragmentClass.
     */
    private void parseOneDataFile(List<Integer> result) {
        List<Integer> tmpList = new ArrayList<>();
        int i = 0;
        while (i + 2 < result.size() && !result.get(i).equals(Integer.MAX_VALUE)) {
            tmpList.add(result.get(i));
            tmpList.add(result.get(i + 1));
            tmpList.add(result.get(i + 2));
            i += 3;
            gatherCloneFragmentClass(tmpList);
            tmpList.clear();
        }
    }

    /**
     * 出现两次及以上的片段，将其归为一类
     * @param classInstances 片段
     */
    private void gatherCloneFragmentClass(List<Integer> classInstances) {
        if (classInstances == null || classInstances.size() == 0) return;
        for (int i = 0; i < classInstances.size() / 3; i++) {
            int x1 = classInstances.get(3 * i);
            int x2 = classInstances.get(3 * i + 1);
            int cloneLen = classInstances.get(3 * i + 2);
            // 获得相应标识下属文件
            int firstFrom = Measure.binarySearchStart(x1);
            // x1 + cloneLen is the position just past the match, so start and end are looked up
            // separately to see where each falls.
            int firstTo = Measure.binarySearchEnd(x1 + cloneLen);
            int secondFrom = Measure.binarySearchStart(x2);
            int secondTo = Measure.binarySearchEnd(x2 + cloneLen);    

            // A match is kept only if its start and end resolve to the same Measure index on both
            // sides. A match spanning two entries is dropped.
            if(firstFrom != firstTo || secondFrom != secondTo){//跨文件的或跨方法的不要
                continue;
            }
            gatherCloneFragment(x1, x2, x1 + cloneLen, x2 + cloneLen, firstFrom, secondFrom);
        }
    }

    /**
     * 将一对克隆片段记录到1、2型和3型克隆的候选集合中
     */
    private void gatherCloneFragment(int f1start, int f2start, int f1end, int f2end, int firstFrom, int secondFrom) {
        // firstFrom and secondFrom index the shared Measure list. Token positions are then made
        // relative to the entry's start token: for example, f1start 1050 with start token 1000
        // gives 50.
        Measure f1 =Measure.getMeasuresList().get(firstFrom);
        Measure f2 = Measure.getMeasuresList().get(secondFrom);


        int f1startToken = (int) (f1start - f1.getStartToken());
        int f2startToken = (int) (f2start - f2.getStartToken());

        int f1endToken = (int) (f1end - f1.getStartToken());
        int f2endToken = (int) (f2end - f2.getStartToken());

        Snippet s1 = new Snippet();
        // The line range stored is the whole entry's, not the match's; only the token offsets
        // narrow it to the match.
        s1.setFile(files.get(f1.getFileId()).getAbsolutePath());
        s1.setmStartLine(f1.getStartLine());
        s1.setmEndLine(f1.getEndLine());
        s1.setStartToken(f1startToken);
        s1.setEndToken(f1endToken);

        Snippet s2 = new Snippet();
        s2.setFile(files.get(f2.getFileId()).getAbsolutePath());
        s2.setmStartLine(f2.getStartLine());
        s2.setmEndLine(f2.getEndLine());
        s2.setStartToken(f2startToken);
        s2.setEndToken(f2endToken);


        SnippetPair snippetPair = null;

        // The snippet with the smaller or equal end token becomes S1, so the type 1/2 key is built
        // from the side that ends first.
        if (s1.getEndToken() <= s2.getEndToken()) snippetPair = new SnippetPair(s1, s2);
        else snippetPair = new SnippetPair(s2, s1);

        // 1,2 型克隆需要去除每个方法块内重复的片段，这里只考虑同一片段尾位置相同的情况，并选择其中起始位置最靠前的一对作为代表
        // 每个可能的key对应的snippet pair列表，用于过滤重复片段
        String key = generateType12Key(snippetPair);
        // getOrDefault followed by put creates the list on a key's first use and appends to it
        // afterwards.
        List<SnippetPair> snippetPairs = snippets.getOrDefault(key, new ArrayList<>());
        snippetPairs.add(snippetPair);
        snippets.put(key, snippetPairs);

        // type3型克隆的收集
        String method1 = String.format("%s@%d@%d", s1.getFile(), s1.getmStartLine(), s1.getmEndLine());
        String method2 = String.format("%s@%d@%d", s2.getFile(), s2.getmStartLine(), s2.getmEndLine());
        // Ordering by method string makes S1 the lexically smaller method in every pair of a list,
        // so mergeType3Snippets always compares like sides.
        if (method1.compareTo(method2) <= 0) {
            snippetPair = new SnippetPair(s1, s2);
            key = method1 + "-" +  method2;
        } else {
            snippetPair = new SnippetPair(s2, s1);
            key = method2 + "-" +  method1;
        }
        snippetPairs = type3Snippets.getOrDefault(key, new ArrayList<>());
        snippetPairs.add(snippetPair);
        type3Snippets.put(key, snippetPairs);
    }

    /**
     * 生成type12克隆的key
     * @param snippetPair 克隆对
     */
    private String generateType12Key(SnippetPair snippetPair) {
        Snippet s1 = snippetPair.getS1();
        return String.format("%s@%d@%d@%d", s1.getFile(), s1.getmStartLine(), s1.getmEndLine(), s1.getEndToken());
    }

    /**
     * 输出1型、2型克隆结果
     */
    private void printType12Clone() {
        // groupId counts every key, including single-pair keys, so type 1/2 ids run from 1 to
        // snippets.size().
        int groupId = 0;
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(Config.TYPE12_FRAGMENT_RESULT_FILE))) {
            for (List<SnippetPair> snippetPairs : snippets.values()) {
                groupId++;
                if (snippetPairs.size() == 1) {
                    printSnippetPair(snippetPairs.get(0), groupId, writer);
                    continue;
                }
                // When several pairs share an end, the one whose S1 starts earliest, i.e. the
                // longest match ending there, is written.
                SnippetPair pair = snippetPairs.stream()
                    .min(new Comparator<SnippetPair>() {
                        @Override
                        public int compare(SnippetPair o1, SnippetPair o2) {
                            if (o1.getS1().getStartToken() <o2.getS1().getStartToken())
                                return -1;
                            else if (o1.getS1().getStartToken() > o2.getS1().getStartToken())
                                return 1;
                            return 0;
                        }
                    })
                    .get();
                snippetPairs.clear();
                printSnippetPair(pair, groupId, writer);
            }
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        classID.set(groupId);
        // The map is emptied after writing, so a second call would write an empty result file.
        snippets.clear();
    }

    /**
     * 输出3型克隆结果
     */
    private void printType3Clone() {
        // Numbering continues from the type 1/2 count: for example, 12 type 1/2 groups make the
        // first type 3 group 13.
        int groupId = classID.get();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(Config.TYPE3_FRAGMENT_RESULT_FILE))) {
            for (List<SnippetPair> snippetPairs : type3Snippets.values()) {
                // A method pair with a single match has nothing to merge.
                if (snippetPairs.size() < 2) continue;
                // Each merged pair becomes its own group, so one method pair can yield several
                // groups.
                List<SnippetPair> type3Pairs = mergeType3Snippets(snippetPairs);
                if (type3Pairs.size() == 0) continue;
                for (SnippetPair pair : type3Pairs) {
                    groupId++;
                    printSnippetPair(pair, groupId, writer);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        classID.set(groupId);
        type3Snippets.clear();
    }

    /**
     * 打印snippet对
     * @param snippetPair snippet对
     * @param groupId 组号
     * @param writer 写文件对象
     */
    private void printSnippetPair(SnippetPair snippetPair, int groupId, BufferedWriter writer) {
        // Stamps the group id on both snippets, then writes S1 and S2 on separate lines with a
        // blank line after the pair.
        snippetPair.getS1().setGroupId(groupId);
        snippetPair.getS2().setGroupId(groupId);
        try {
            writer.write(snippetPair.getS1().toString());
            writer.newLine();
            writer.write(snippetPair.getS2().toString());
            writer.newLine();
            writer.newLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 合并3型克隆片段
     * @param snippetPairs 片段对列表
     * @return type3 片段对列表
     */
    private List<SnippetPair> mergeType3Snippets(List<SnippetPair> snippetPairs) {
        // Two matches are joined only when, on each side, the next one starts at most tokenGap
        // tokens after the current one ends.
        int tokenGap = 20;
        List<SnippetPair> type3Pairs = new ArrayList<>();
        // Sorts in place by S1 start, so matches are visited in order along the first method.
        snippetPairs.sort(new Comparator<SnippetPair>() {
            @Override
            public int compare(SnippetPair o1, SnippetPair o2) {
                if (o1.getS1().getStartToken() < o2.getS1().getStartToken()) return -1;
                if (o1.getS1().getStartToken() > o2.getS1().getStartToken()) return 1;
                return 0;
            }
        });
        SnippetPair pair = snippetPairs.get(0);
        // The first pair decides the branch for the whole list. Every pair in one list comes from
        // the same two methods, because the key is built from them.
        boolean isSameMethodClone = isInSameMethod(pair.getS1(), pair.getS2());
        if (isSameMethodClone) {
            // Same-method case: only adjacent matches in sort order are tested, and each success
            // adds its own two-part merged pair, without chaining further.
            for (int i = 1; i < snippetPairs.size(); i++) {
                SnippetPair nextPair = snippetPairs.get(i);
                // Example: S1 [0,30], S2 [200,230] and next S1 [40,70], S2 [245,275]. Starts
                // increase, 30<70, 30+20=50>=40 and 230+20=250>=245, so the merged pair is [0,70]
                // and [200,275].
                if (pair.getS1().getStartToken() < nextPair.getS1().getStartToken()
                    && pair.getS2().getStartToken() > nextPair.getS1().getStartToken()
                    && pair.getS2().getStartToken() < nextPair.getS2().getStartToken()
                    && pair.getS1().getEndToken() < nextPair.getS1().getEndToken()
                    && pair.getS1().getEndToken() + tokenGap >= nextPair.getS1().getStartToken()
                    && pair.getS2().getEndToken() + tokenGap >= nextPair.getS2().getStartToken()
                ) {
                    // 合并两对中的第一个片段
                    Snippet tmp1 = linkSnippets(pair.getS1(), nextPair.getS1());
                    // 合并两对中的第二个片段
                    Snippet tmp2 = linkSnippets(pair.getS2(), nextPair.getS2());
                    type3Pairs.add(new SnippetPair(tmp1, tmp2));
                }
                pair = nextPair;
            }
        } else {
            // cnt counts merges folded into the current pair. A pair is emitted only when cnt is
            // nonzero, so a lone match is never reported as type 3.
            int cnt = 0;
            for (int i = 1; i < snippetPairs.size(); i++) {
                SnippetPair nextPair = snippetPairs.get(i);
                boolean merged = false;
                if (pair.getS1().getEndToken() < nextPair.getS1().getEndToken()
                    && pair.getS1().getEndToken() + tokenGap >= nextPair.getS1().getStartToken()
                    && pair.getS2().getStartToken() < nextPair.getS2().getStartToken()
                    && pair.getS2().getEndToken() + tokenGap >= nextPair.getS2().getStartToken()
                ) {
                    // 合并两对中的第一个片段
                    Snippet tmp1 = linkSnippets(pair.getS1(), nextPair.getS1());
                    // 合并两对中的第二个片段
                    Snippet tmp2 = linkSnippets(pair.getS2(), nextPair.getS2());
                    // The merged pair replaces pair, so the next match is tested against the grown
                    // span and chains of three or more fold into one.
                    pair = new SnippetPair(tmp1, tmp2);
                    merged = true;
                    cnt++;
                }
                // A run ends when a match fails to merge or the last element is reached. The run's
                // result is kept if it merged at all, and the next run starts from nextPair.
                if (!merged || i + 1 == snippetPairs.size()) {
                    if (cnt != 0) {
                        // 合并过的片段对才作为3型克隆输出
                        type3Pairs.add(pair);
                        cnt = 0;
                    }
                    pair = nextPair;
                }
            }
        }

        return type3Pairs;
    }

    /**
     * 判断snippet对中的片段是否在同一方法中
     * @param s1 snippet1
     * @param s2 snippet2
     * @return true: 同一方法中  false: 非同一方法中
     */
    private boolean isInSameMethod(Snippet s1, Snippet s2) {
        // Token offsets are ignored; file path and both method lines decide.
        return s1.getFile().equals(s2.getFile()) && s1.getmStartLine() == s2.getmStartLine()
            && s1.getmEndLine() == s2.getmEndLine();
    }

    /**
     * 拼接Snippet
     * @param s1 snippet 1
     * @param s2 snippet 2
     * @return new snippet
     */
    private Snippet linkSnippets(Snippet s1, Snippet s2) {
        Snippet newSnip = new Snippet();
        // File and method lines come from s1, and the token range is the union of both spans,
        // including any gap between them.
        newSnip.setFile(s1.getFile());
        newSnip.setmStartLine(s1.getmStartLine());
        newSnip.setmEndLine(s1.getmEndLine());
        // token级别的位置
        newSnip.setStartToken(Math.min(s1.getStartToken(), s2.getStartToken()));
        newSnip.setEndToken(Math.max(s1.getEndToken(), s2.getEndToken()));
        return newSnip;
    }
}
