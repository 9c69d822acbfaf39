/*
 * Writes detection results as text: clone pairs ordered by first measure index, a clone class as
 * one comma-separated line of ids, and a measure index file giving each measure's position, source
 * path and line range. The first two flush a writer owned by the caller and leave it open; the
 * third opens, fills and closes its own file.
 */
package com.company.format;

import com.company.bean.MeasurePair;
import com.company.config.Config;
import com.company.model.Measure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class Printer {

    public static void printMeasurePairSet(PrintWriter printWriter, Set<MeasurePair> measurePairSet) {
        List<MeasurePair> measurePairList = new ArrayList<>(measurePairSet);
        // Compares first measure indices only; the sort is stable, so equal indices keep the set's
        // iteration order, and indices 5, 2, 9 print as 2, 5, 9.
        Collections.sort(measurePairList, new Comparator<MeasurePair>() {
            @Override
            public int compare(MeasurePair o1, MeasurePair o2) {
                if (o1.getFirstMeasureIndex() < o2.getFirstMeasureIndex()) {
                    return -1;
                } else if (o1.getFirstMeasureIndex() == o2.getFirstMeasureIndex()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        for (MeasurePair measurePair : measurePairList) {
            printWriter.println(measurePair.toString());
        }
        printWriter.flush();
    }

    /**
     * Writes [4, 7, 9] as "4,7,9" plus a newline; the list must be non-empty, since list.get(-1)
     * throws.
     */
    public static void printCloneClassByID(PrintWriter printWriter, List<Integer> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            printWriter.write(list.get(i) + ",");
        }
        printWriter.write(list.get(list.size() - 1) + "\n");
        printWriter.flush();
    }

    public static void printMeasureIndex(List<File> files) throws FileNotFoundException {
        //输出measure索引
        PrintWriter pw = new PrintWriter(Config.MEASURE_INDEX_FILE);
        List<Measure> list = Measure.getMeasuresList();
        for (int i = 0; i < list.size(); i++) {
            pw.write(i + ",");
            pw.write(files.get(list.get(i).getFileId()).getAbsolutePath());
            pw.write(",");
            pw.write(list.get(i).getStartLine() + "");
            pw.write(",");
            pw.write(list.get(i).getEndLine() + "");
            pw.write("\n");
        }
        pw.flush();
        pw.close();
    }

}
