/*
 * Checks three model parts directly, without a child JVM: the binary searches of Measure over its
 * static measures list, the group labels of UF, and a save and load of measure lists through the
 * tokenData folder. Measure.setMeasuresList is static, so a test relying on it sets its own list
 * first.
 */
package com.company;

import com.company.model.Measure;
import com.company.utils.MeasureListSaver;
import com.company.utils.UF;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ModelRulesTest {

    @Test
    public void aRunIsKeptOnlyInsideOneMeasure() {
        // measures [0,10) [10,25) [25,30): each ends with its BOUND_RIGHT token
        Measure.setMeasuresList(new ArrayList<>(Arrays.asList(
                new Measure(0, 10, 1, 3, 0), new Measure(10, 25, 4, 9, 0), new Measure(25, 30, 1, 2, 1))));
        // binarySearchStart gives the measure whose [start, end) holds a token: 9 falls in measure
        // 0 and 10 in measure 1.
        assertEquals(0, Measure.binarySearchStart(0));
        assertEquals(0, Measure.binarySearchStart(9));
        assertEquals(1, Measure.binarySearchStart(10));
        assertEquals(2, Measure.binarySearchStart(29));
        // a run of tokens 0..8 ends before 9, the first measure's BOUND_RIGHT
        assertEquals(0, Measure.binarySearchEnd(9));
        // binarySearchEnd(e) matches the measure that holds e - 1: for 10 that is token 9, still
        // in measure 0, while for 11 it is token 10, in measure 1.
        assertEquals(0, Measure.binarySearchEnd(10));
        assertEquals(1, Measure.binarySearchEnd(11));
        assertEquals(2, Measure.binarySearchEnd(29));
    }

    @Test
    public void unionFindLabelsEachGroupAlike() {
        UF uf = new UF(5);
        uf.union(0, 1);
        uf.union(2, 3);
        // This joins {0,1} with {2,3}, leaving 4 on its own.
        uf.union(1, 3);
        // Only equality of labels is checked, not which root value a group gets.
        int[] id = uf.getId();
        assertEquals(id[0], id[1]);
        assertEquals(id[0], id[2]);
        assertEquals(id[0], id[3]);
        assertNotEquals(id[0], id[4]);
    }

    @Test
    public void measureListsReadBackInChunkOrder() throws Exception {
        new File("tokenData").mkdir();
        // The ids sit near the int minimum and one end is 6000000000, past Integer.MAX_VALUE, so
        // the saved values must keep their full long width.
        List<Measure> first = Arrays.asList(new Measure(-2147483647L, -2147483600L, 3, 12, 0));
        List<Measure> second = Arrays.asList(new Measure(-2147483600L, -2147483590L, 1, 7, 4),
                new Measure(-2147483590L, 6000000000L, 20, 31, 5));
        MeasureListSaver.save(first, 0);
        MeasureListSaver.save(second, 1);
        List<Measure> loaded = MeasureListSaver.load(2);
        List<String> expected = new ArrayList<>();
        for (Measure measure : first) {
            expected.add(measure.toString());
        }
        for (Measure measure : second) {
            expected.add(measure.toString());
        }
        List<String> actual = new ArrayList<>();
        for (Measure measure : loaded) {
            actual.add(measure.toString());
        }
        assertEquals(expected, actual);
        assertEquals(6000000000L, loaded.get(2).getEndToken());
    }
}
