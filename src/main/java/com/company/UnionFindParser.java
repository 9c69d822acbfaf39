/*
 * Reads the match records stored in data.z files for the token chunks and maps each match to the
 * two measures it lies in. For each measure pair it merges the matched token ranges and divides
 * the covered length by the larger measure's size. Pairs that reach Config.threshold are joined in
 * the union-find built during tokenizing and kept in measurePairMap, which lasts across all files,
 * so a pair is stored once with its first similarity. With one chunk only 0_-1data.z is read; with
 * n chunks every j_i file with j < i is read. Clone groups and measure pairs are written at the
 * end.
 */
package com.company;

import com.company.bean.ClonePair;
import com.company.bean.MeasurePair;
import com.company.config.Config;
import com.company.format.Printer;
import com.company.model.Measure;
import com.company.utils.ParseMatchResult;
import com.company.utils.UF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * use union find to union files if it satisfy threshold
 *
 * @see UF
 * @see UnionFindParserForLong
 */
public class UnionFindParser implements DataZParser {

    /**
     * Only its size, the number of token chunks, is used.
     */
    private List<Long> tokenIndexList;

    /**
     * Shared with the tokenizing step; union calls here change it in place.
     */
    private UF quickFindUF;

    /**
     * Keyed by linkMeasure, so each unordered measure pair appears once.
     */
    private Map<String, MeasurePair> measurePairMap;

    private final static Logger logger = LoggerFactory.getLogger(UnionFindParser.class);


    public UnionFindParser(List<Long> tokenIndexList, UF quickFindUF) {
        this.tokenIndexList = tokenIndexList;
        this.quickFindUF = quickFindUF;
        measurePairMap = new HashMap<>();
    }

    private void printUnionResult() throws FileNotFoundException {

        // Both result files are opened for writing, replacing any earlier content.
        PrintWriter pwClass = new PrintWriter(new File(Config.TYPE123_RESULT_GROUP_FILE));
        PrintWriter measurePairPrinter = new PrintWriter(new File(Config.TYPE123_RESULT_FILE));

        Map<Integer, List<Integer>> clearDupHash = new HashMap<>();

        // Measure indexes are grouped by their entry in the id array, and groups of one measure
        // are dropped.
        int[] ids = quickFindUF.getId();
        for (int i = 0; i < ids.length; i++) {
            List<Integer> list = clearDupHash.getOrDefault(ids[i], new ArrayList<>());
            list.add(i);
            clearDupHash.put(ids[i], list);
        }

        List<List<Integer>> resultSet = new ArrayList<>();
        Iterator<List<Integer>> iterator = clearDupHash.values().iterator();
        while (iterator.hasNext()) {
            List<Integer> list = iterator.next();
            if (list.size() > 1) {
                resultSet.add(list);
            }
            // Removing entries while iterating frees the map as groups are taken out.
            iterator.remove();
        }

        logger.info("result group: {}", resultSet.size());
        for (int i = 0; i < resultSet.size(); i++) {
            // for t1/t2 segmentClone
            Printer.printCloneClassByID(pwClass, resultSet.get(i));
        }

        // for function level compare results
        Printer.printMeasurePairSet(measurePairPrinter, new HashSet<>(measurePairMap.values()));

        pwClass.flush();
        pwClass.close();
        measurePairPrinter.close();
    }

    private String linkMeasure(int first, int second) {
        // The key does not depend on order: (7, 3) and (3, 7) both give "3@7".
        return String.format("%d@%d", Math.min(first, second), Math.max(first, second));
    }

    // calculate the total length of cover
    private int calculateCoverLength(List<ClonePair> pairs) {
        // Needs pairs sorted by first, ascending. It merges the ranges [first, first + size),
        // counting overlapping or touching ones once, and sums the merged lengths. Example: (10,
        // 5), (12, 6), (20, 3) gives 10..15, extended to size 12 - 10 + 6 = 8, then 20 > 18 adds 8
        // and starts 20..23, and the end adds 3, for 11. An empty list gives 0.
        int index = 0;
        long startToken = 0;
        int size = 0, totalSize = 0;
        while (index < pairs.size()) {
            long pairIndex = pairs.get(index).getFirst();
            int pairSize = pairs.get(index).getSize();
            if (index == 0) {
                startToken = pairIndex;
                size = pairSize;
                index++;
                continue;
            }
            // union
            if (startToken + size >= pairIndex) {
                // union without dup part
                if (startToken + size < pairIndex + pairSize) {
                    size = (int) (pairIndex - startToken + pairSize);
                }
                index++;
            } else {
                totalSize += size;
                startToken = pairIndex;
                size = pairSize;
                index++;
            }
        }

        // last region
        totalSize += size;

        return totalSize;
    }

    /**
     * Result holds triples of first offset, matching offset and length; a first offset of -1 marks
     * a triple to skip.
     */
    private void parseOneDataFile(List<Integer> result) {
        Map<String, List<ClonePair>> clonePairMap = new HashMap<>();

        // 解析每一行的克隆到文件
        for (int i = 0; i < result.size() / 3; i++) {
            if (result.get(3 * i) == -1) {
                continue;
            }

            // 当前相同token开始的地址
            int x1 = result.get(3 * i);
            // 对应Ref地址
            int x2 = result.get(3 * i + 1);

            int cloneLen = result.get(3 * i + 2);

            // 判断二者属于不同的Measure(不同文件之间)
            int firstFrom = Measure.binarySearchStart(x1);
            // The end searches use offset + length, so a match spanning two measures gives
            // different start and end indexes.
            int firstTo = Measure.binarySearchEnd(x1 + cloneLen);
            int secondFrom = Measure.binarySearchStart(x2);
            int secondTo = Measure.binarySearchEnd(x2 + cloneLen);

            // keep only matches lying inside one measure each, in different measures
            if (firstFrom == secondFrom || firstFrom != firstTo || secondFrom != secondTo) {
                continue;
            }

            String curPair = linkMeasure(firstFrom, secondFrom);

            List<ClonePair> pairs = clonePairMap.getOrDefault(curPair, new ArrayList<>());
            // First is the smaller offset of the match, so coverage is measured on the measure
            // holding the lower positions.
            pairs.add(new ClonePair(Math.min(x1, x2), Math.max(x1, x2), cloneLen));
            clonePairMap.put(curPair, pairs);
        }

        // union method
        for (String pair : clonePairMap.keySet()) {

            String[] tmp = pair.split("@");
            int firstFrom = Integer.parseInt(tmp[0]);
            int secondFrom = Integer.parseInt(tmp[1]);

            Measure firstMeasure = Measure.getMeasuresList().get(firstFrom);
            Measure secondMeasure = Measure.getMeasuresList().get(secondFrom);

            // Sizes are end minus start minus one and are cast to int.
            int firstMeasureSize = (int) (firstMeasure.getEndToken() - firstMeasure.getStartToken() - 1);
            int secondMeasureSize = (int) (secondMeasure.getEndToken() - secondMeasure.getStartToken() - 1);
            int maxMeasureSize = Math.max(firstMeasureSize, secondMeasureSize);
            List<ClonePair> pairs = clonePairMap.get(pair);

            // for calculating coverage
            Collections.sort(pairs, new Comparator<ClonePair>() {
                @Override
                public int compare(ClonePair o1, ClonePair o2) {
                    // Only first is compared, and ties keep an order the sort leaves unspecified;
                    // calculateCoverLength needs no more than this.
                    if (o1.getFirst() < o2.getFirst())
                        return -1;
                    else if (o1.getFirst() == o2.getFirst())
                        return 0;
                    else
                        return 1;
                }
            });
            int totalCloneSize = calculateCoverLength(pairs);

            // Coverage 90 with sizes 100 and 120 gives 0.75, which passes a threshold of 0.7. A
            // size of 0 gives Infinity or NaN, and both fail the check below, as does any ratio
            // above 1.
            float similarity = 1.0f * totalCloneSize / maxMeasureSize;

            // similarity preselection strategy
            if (similarity >= Config.threshold && similarity <= 1.0f) {
                quickFindUF.union(firstFrom, secondFrom);
                String key = linkMeasure(firstFrom, secondFrom);
                // If a pair shows up again in a later data file, it is unioned again but keeps its
                // first stored similarity.
                if (!measurePairMap.containsKey(key))
                    measurePairMap.put(key, new MeasurePair(firstFrom, secondFrom, similarity));
            }
        }
        clonePairMap.clear();
    }

    /**
     * Parse dataZ file to get all clone pairs and use union-find to combine
     * together to find clone groups
     *
     * @throws FileNotFoundException
     */
    @Override
    public void parseDataZ() throws FileNotFoundException {
        // With one chunk a missing data file makes the method return before printUnionResult, so
        // no result files are written.
        logger.info("==========================================");
        logger.info("                  parse                   ");
        logger.info("==========================================");

        List<Integer> result = new ArrayList<>();

        int tokenFileNum = tokenIndexList.size();
        if (tokenFileNum == 1) {
            String dataFile = "tokenData/0_-1data.z";
            if (!new File(dataFile).exists())
                return;

            // 将文件中的二进制转化为int数组
            ParseMatchResult.parseFileToInt(dataFile, result);

            parseOneDataFile(result);
            result.clear();

        } else {
            // There is one data file per chunk pair: 4 chunks give 6 files. Missing files still
            // count toward the logged progress.
            int totalCnt = (tokenFileNum * (tokenFileNum - 1)) / 2;
            int cnt = 0;
            for (int j = 0; j < tokenFileNum - 1; ++j) {
                for (int i = j + 1; i < tokenFileNum; ++i) {
                    try {
                        ++cnt;
                        logger.info("{}%", cnt * 1.0f / totalCnt * 100);

                        // load results and store them to result
                        String dataFile = "tokenData/" + j + "_" + i + "data.z";
                        if (!new File(dataFile).exists())
                            continue;

                        // 将文件中的二进制转化为int数组
                        ParseMatchResult.parseFileToInt(dataFile, result);

                        parseOneDataFile(result);
                        result.clear();
                    } catch (Exception e) {
                        // A data file that throws is printed, and the remaining pairs are still
                        // parsed.
                        e.printStackTrace();
                    }
                }
            }
        }
        printUnionResult();
    }
}
