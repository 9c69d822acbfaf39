package com.company;

import com.company.bean.Snippet;
import com.company.bean.SnippetPair;
import com.company.config.Config;
import com.company.model.Measure;
import com.company.utils.ParseMatchResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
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

public class CPUSnippetParser implements DataZParser {

    /**
     * Only its size is read here, as the number of token partitions that decides which data files
     * exist.
     */
    private List<Long> tokenIndexList;

    private List<File> files;

    /**
     * Type-1/2 groups keyed by generateType12Key.
     */
    private Map<String, List<SnippetPair>> snippets;

    /**
     * Type-3 groups keyed by the two entry descriptors joined with '-', in string order.
     */
    private Map<String, List<SnippetPair>> type3Snippets;

    /**
     * Holds the last group id written, so numbering carries from the type-1/2 output into the
     * type-3 output.
     */
    private AtomicInteger cloneID = new AtomicInteger(0);


    private static final Logger logger = LoggerFactory.getLogger(CPUSnippetParser.class);

    public CPUSnippetParser(List<Long> tokenIndexList, List<File> files) {
        this.tokenIndexList = tokenIndexList;
        this.files = files;
        this.snippets = new HashMap<>();
        this.type3Snippets = new HashMap<>();
    }

    @Override
    public void parseDataZ() throws FileNotFoundException {
        logger.info("==========================================");
        logger.info("                  parse                   ");
        logger.info("==========================================");
        List<Integer> result = new ArrayList<>();
        int tokenFileNum = tokenIndexList.size();
        // A single partition reads only 0_-1data.z. Otherwise one file is read for each partition
        // pair j<i; for example, 4 partitions give totalCnt 6 files: 0_1, 0_2, 0_3, 1_2, 1_3 and
        // 2_3.
        if (tokenFileNum==1) {
            ParseMatchResult.parseFileToInt("tokenData/0_-1data.z", result);
            parseOneDataFile(result);
            result.clear();
        } else {
            int totalCnt = tokenFileNum * (tokenFileNum - 1) / 2;
            int cnt = 0;

            for (int j = 0; j < tokenFileNum-1; j++) {
                for (int i = j+1; i < tokenFileNum; i++) {
                    cnt++;
                    logger.info("{}%", cnt*1.0f / totalCnt * 100);
                    ParseMatchResult.parseFileToInt("tokenData/" + j + "_" + i + "data.z", result);
                    parseOneDataFile(result);
                    // The same list is reused for every file, so it must be cleared before the
                    // next file is parsed into it.
                    result.clear();
                }
            }
        }
        printType12Clone();
        printType3Clone();
        logger.info("result group: {}", cloneID.get());
    }

    private void parseOneDataFile(List<Integer> result) {
        // Records are read three ints at a time. An incomplete trailing triple throws
        // IndexOutOfBoundsException, which is printed, and the loop then ends.
        for (int i = 0; i < result.size();) {
            try {
                gatherCloneFragment(result.get(i), result.get(i+1), result.get(i+2));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            i += 3;
        }
    }

    /**
     * 将克隆片段映射到所在方法，并按type1/2和type3的key分组
     *
     */
    private void gatherCloneFragment(long x1, long x2, int cloneLen){
        // If the start and the end of either range resolve to different Measure indexes, the match
        // spans more than one entry and is dropped.
        int firstFrom = Measure.binarySearchStart(x1);
        int firstTo = Measure.binarySearchEnd(x1 + cloneLen);
        int secondFrom = Measure.binarySearchStart(x2);
        int secondTo = Measure.binarySearchEnd(x2 + cloneLen);
        if (firstFrom != firstTo || secondFrom != secondTo) {
            return;
        }
        Measure f1 = Measure.getMeasuresList().get(firstFrom);
        Measure f2 = Measure.getMeasuresList().get(secondFrom);

        //将x1，x2分别映射到该行中，计算到片段开始的距离
        int f1startToken = (int)(x1 - f1.getStartToken());
        int f2startToken = (int)(x2 - f2.getStartToken());
        Snippet s1 = new Snippet();
        s1.setFile(files.get(f1.getFileId()).getAbsolutePath());
        s1.setmStartLine(f1.getStartLine());
        s1.setmEndLine(f1.getEndLine());
        s1.setStartToken(f1startToken);
        s1.setEndToken(f1startToken+cloneLen);

        Snippet s2 = new Snippet();
        s2.setFile(files.get(f2.getFileId()).getAbsolutePath());
        s2.setmStartLine(f2.getStartLine());
        s2.setmEndLine(f2.getEndLine());
        s2.setStartToken(f2startToken);
        s2.setEndToken(f2startToken+cloneLen);


        //封装为snippetPair
        SnippetPair snippetPair = null;
        // The snippet with the smaller end offset becomes S1, and a tie keeps s1 first, so the
        // type-1/2 key comes from that snippet.
        if (s1.getEndToken() <= s2.getEndToken()) {
            snippetPair = new SnippetPair(s1, s2);
        } else {
            snippetPair = new SnippetPair(s2, s1);
        }
        String key = generateType12Key(snippetPair);
        // getOrDefault followed by put creates the list the first time a key is seen.
        List<SnippetPair> snippetPairs = snippets.getOrDefault(key, new ArrayList<>());
        snippetPairs.add(snippetPair);
        snippets.put(key, snippetPairs);


        //region type3
        //开始，生成type3 key
        String method1 = String.format("%s@%d@%d", s1.getFile(), s1.getmStartLine(), s1.getmEndLine());
        String method2 = String.format("%s@%d@%d", s2.getFile(), s2.getmStartLine(), s2.getmEndLine());
        if (method1.compareTo(method2) <= 0) {
            snippetPair = new SnippetPair(s1, s2);
            key = method1 + "-" + method2;
        } else {
            snippetPair = new SnippetPair(s2, s1);
            key = method2 + "-" + method1;
        }
        snippetPairs = type3Snippets.getOrDefault(key, new ArrayList<>());
        snippetPairs.add(snippetPair);
        type3Snippets.put(key, snippetPairs);
        //结束
        //endregion

    }

    /**
     * Group ids follow the HashMap iteration order. For a key with several pairs, only the pair
     * whose S1 starts earliest is written, and that key's list is cleared afterwards.
     */
    private void printType12Clone(){
        int groupId = 0;
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(Config.TYPE12_FRAGMENT_RESULT_FILE))) {
            for (List<SnippetPair> snippetPairs : snippets.values()) {
                groupId++;
                if (snippetPairs.size() == 1) {
                    printSnippetPair(snippetPairs.get(0), groupId, writer);
                } else {
                    SnippetPair pair = snippetPairs.stream()
                            .min(new Comparator<SnippetPair>() { @Override
                            public int compare(SnippetPair o1, SnippetPair o2) {
                                if (o1.getS1().getStartToken() < o2.getS1().getStartToken()) {
                                    return -1;
                                } else if (o1.getS1().getStartToken() > o2.getS1().getStartToken()) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }}).get();
                    snippetPairs.clear();
                    printSnippetPair(pair, groupId, writer);
                }
            }
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // Saves the number of type-1/2 groups so that type-3 ids start right after them.
        cloneID.set(groupId);
    }

    /**
     * Stamps groupId onto both snippets, changing them in place. It writes S1 and S2 on their own
     * lines followed by a blank line that separates groups.
     */
    private void printSnippetPair(SnippetPair snippetPair, int groupId, BufferedWriter writer) {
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
     * Only S1's file, lines and end offset go into the key, so pairs whose S1 ends at the same
     * offset in the same entry share a group whatever S2 is.
     */
    private String generateType12Key(SnippetPair snippetPair) {
        Snippet s1 = snippetPair.getS1();
        String key = String.format("%s@%d@%d@%d", s1.getFile(), s1.getmStartLine(), s1.getmEndLine(), s1.getEndToken());
        return key;
    }

    private void printType3Clone() {
        int groupId = cloneID.get();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(Config.TYPE3_FRAGMENT_RESULT_FILE))) {
            for (List<SnippetPair> snippetPairs : type3Snippets.values()) {
                // Merging needs at least two pairs, so smaller groups are skipped. Each merged
                // pair gets its own group id.
                if (snippetPairs.size() < 2) {
                    continue;
                }
                List<SnippetPair> type3Pairs = mergeType3Snippets(snippetPairs);
                if (type3Pairs.size() == 0) {
                    continue;
                }
                for (SnippetPair pair : type3Pairs) {
                    groupId++;
                    printSnippetPair(pair, groupId, writer);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cloneID.set(groupId);
        type3Snippets.clear();
    }

    /**
     * Pairs are sorted by S1 start, and tokenGap is the largest gap in tokens allowed between a
     * pair and the one after it. When both snippets are in the same entry, each interleaving
     * neighbour pair gives one merged pair without chaining. For example, S1[0,30] S2[50,80]
     * followed by S1[40,70] S2[90,120] merges into S1[0,70] S2[50,120].
     */
    private List<SnippetPair> mergeType3Snippets(List<SnippetPair> snippetPairs) {
        int tokenGap = 20;
        List<SnippetPair> type3Pairs = new ArrayList<>();
        snippetPairs.sort(new Comparator<SnippetPair>() {
            @Override
            public int compare(SnippetPair o1, SnippetPair o2) {
                if (o1.getS1().getStartToken() < o2.getS1().getStartToken()) {
                    return -1;
                } else if (o1.getS1().getStartToken() > o2.getS1().getStartToken()) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });

        SnippetPair pair = snippetPairs.get(0);
        boolean isSameMethodClone = isInSameMethod(pair.getS1(), pair.getS2());
        int i = 1;
        if (isSameMethodClone) {
            // 如果两个片段属于同一个方法，那么交叉合并
            for (; i < snippetPairs.size(); i++) {
                SnippetPair nextPair = snippetPairs.get(i);
                if (pair.getS1().getStartToken() < nextPair.getS1().getStartToken()
                        && pair.getS2().getStartToken() > nextPair.getS1().getStartToken()
                        && pair.getS2().getStartToken() < nextPair.getS2().getStartToken()
                        && pair.getS1().getEndToken() < nextPair.getS1().getEndToken()
                        && pair.getS1().getEndToken() + tokenGap >= nextPair.getS1().getStartToken()
                        && pair.getS2().getEndToken() + tokenGap >= nextPair.getS2().getStartToken()) {
                    Snippet tmp1 = linkSnippets(pair.getS1(), nextPair.getS1());
                    Snippet tmp2 = linkSnippets(pair.getS2(), nextPair.getS2());
                    type3Pairs.add(new SnippetPair(tmp1, tmp2));
                }
                pair = nextPair;
            }
        } else {
            // 如果两个片段不属于同一个方法，那么顺序合并
            int cnt = 0;
            for (; i < snippetPairs.size(); i++) {
                SnippetPair nextPair = snippetPairs.get(i);
                boolean merged = false;
                if (pair.getS1().getEndToken() < nextPair.getS1().getEndToken()
                        && pair.getS1().getEndToken() + tokenGap >= nextPair.getS1().getStartToken()
                        && pair.getS2().getStartToken() < nextPair.getS2().getStartToken()
                        && pair.getS2().getEndToken() + tokenGap >= nextPair.getS2().getStartToken()) {
                    Snippet tmp1 = linkSnippets(pair.getS1(), nextPair.getS1());
                    Snippet tmp2 = linkSnippets(pair.getS2(), nextPair.getS2());
                    pair = new SnippetPair(tmp1, tmp2);
                    merged = true;
                    cnt++;
                }
                // A chain is emitted when the next pair fails to merge or the list ends, and only
                // if at least one merge happened.
                if (!merged || i+1 == snippetPairs.size()) {
                    if (cnt != 0) {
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
     * Two snippets count as the same entry when their file, start line and end line all match.
     */
    private boolean isInSameMethod(Snippet s1, Snippet s2) {
        return s1.getFile().equals(s2.getFile())
                && s1.getmStartLine() == s2.getmStartLine()
                && s1.getmEndLine() == s2.getmEndLine();
    }

    /**
     * File and lines come from s1. The token span runs from the smaller start to the larger end,
     * so any gap between the two snippets is included.
     */
    private Snippet linkSnippets(Snippet s1, Snippet s2) {
        Snippet newSnip = new Snippet();
        newSnip.setFile(s1.getFile());
        newSnip.setmStartLine(s1.getmStartLine());
        newSnip.setmEndLine(s1.getmEndLine());
        newSnip.setStartToken(Math.min(s1.getStartToken(), s2.getStartToken()));
        newSnip.setEndToken(Math.max(s1.getEndToken(), s2.getEndToken()));
        return newSnip;
    }
}
