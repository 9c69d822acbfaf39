/*
 * Writes little-endian binary files by hand and checks that ParseMatchResult reads them back as
 * ints and longs. It then sets up two measures of 20 token ids and writes runs to
 * tokenData/0_-1data.z. It runs UnionFindParser.parseDataZ and reads the pairs written to
 * result/type123_method_result.csv, showing how the covered share of a measure decides a clone
 * pair.
 */
package com.company;

import com.company.model.Measure;
import com.company.utils.ParseMatchResult;
import com.company.utils.UF;
import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ParseRulesTest {

    /**
     * Writes each value in width bytes, least significant first, so 300 at width 4 becomes 44, 1,
     * 0, 0; out.write keeps only the low 8 bits.
     */
    private static void write(String file, int width, long... values) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            for (long value : values) {
                for (int i = 0; i < width; i++) {
                    out.write((int) (value >> (8 * i)));
                }
            }
        }
    }

    @Test
    public void dataFilesDecodeLittleEndian() throws Exception {
        // One file serves both checks, because the second write truncates it.
        File file = File.createTempFile("data", ".z");
        file.deleteOnExit();
        write(file.getPath(), 4, -2147483647L, 300, -1);
        List<Integer> ints = new ArrayList<>();
        ParseMatchResult.parseFileToInt(file.getPath(), ints);
        assertEquals(Arrays.asList(-2147483647, 300, -1), ints);

        // 1L << 40 needs the 8-byte width.
        write(file.getPath(), 8, -2147483647L, 1L << 40, 300);
        List<Long> longs = new ArrayList<>();
        ParseMatchResult.parseFileToLong(file.getPath(), longs);
        assertEquals(Arrays.asList(-2147483647L, 1L << 40, 300L), longs);
    }

    /** two measures of 20 tokens each; the runs are (x1, x2, length) triples in tokenData/0_-1data.z */
    private static List<String> pairsFor(long... runs) throws Exception {
        new File("tokenData").mkdir();
        new File("result").mkdir();
        // This is the first token id of the first measure; runs are given relative to it, so start
        // + 20 is the first token of the second measure.
        long start = -2147483647L;
        Measure.setMeasuresList(new ArrayList<>(Arrays.asList(
                new Measure(start, start + 20, 1, 5, 0), new Measure(start + 20, start + 40, 1, 5, 1))));
        write("tokenData/0_-1data.z", 4, runs);
        new UnionFindParser(Collections.singletonList(start), new UF(2)).parseDataZ();
        // Each line reads "measure,measure,similarity", as in "0,1,1.0".
        return Files.readAllLines(Paths.get("result/type123_method_result.csv"));
    }

    @Test
    public void similarityCountsTheCoveredTokensAgainstTheThreshold() throws Exception {
        // The third case builds its expected text from the float quotient 18f / 19.
        long start = -2147483647L;
        // the whole method copied: 19 tokens of 19
        assertEquals(Collections.singletonList("0,1,1.0"), pairsFor(start, start + 20, 19));
        // half of it copied stays below 0.7
        assertEquals(Collections.emptyList(), pairsFor(start, start + 20, 9));
        // two overlapping runs are counted once: 0..11 and 6..17 cover 18 of 19
        assertEquals(Collections.singletonList("0,1," + 18f / 19), pairsFor(start, start + 20, 12,
                start + 6, start + 26, 12));
        // a run that crosses into the next measure is not counted
        assertEquals(Collections.emptyList(), pairsFor(start + 5, start + 25, 19));
    }
}
