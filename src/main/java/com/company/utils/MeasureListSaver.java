/*
 * Writes lists of Measure objects as text lines to numbered CSV files under tokenData and reads
 * them back. Each save call writes one file keyed by outputId. load reads files 0 through
 * outputId-1 in order and joins their records into one list. So the ids given to save must run
 * from zero without gaps for load to find every file.
 */
package com.company.utils;

import com.company.model.Measure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MeasureListSaver {

    /**
     * The %d takes the output id, so id 3 maps to tokenData/MeasureList3.csv.
     */
    private static final String FILE_TEMPLATE = "tokenData/MeasureList%d.csv";

    public static void save(List<Measure> measureList, int outputId) throws IOException {

        // FileWriter replaces any existing file with the same id, and it throws if the tokenData
        // directory does not exist.
        BufferedWriter writer = new BufferedWriter(new FileWriter(String.format(FILE_TEMPLATE, outputId)));
        for (Measure measure : measureList) {
            writer.write(measure.toString());
            writer.newLine();
        }

        writer.flush();
        writer.close();
    }

    public static List<Measure> load(int outputId) throws IOException {

        List<Measure> measureList = new ArrayList<Measure>();

        // Only file 0 is tested here; when it exists, each later file below outputId must also
        // exist or the FileReader throws.
        if (! new File(String.format(FILE_TEMPLATE, 0)).exists()) {
            // no file, just return an empty list
            return measureList;
        }

        // outputId is exclusive: load(2) reads files 0 and 1, and load(0) returns an empty list.
        for (int i = 0; i < outputId; i++) {
            BufferedReader reader = new BufferedReader(new FileReader(String.format(FILE_TEMPLATE, i)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line needs at least five comma-separated numeric fields in the order
                // startLine, endLine, startToken, endToken, fileId; fewer fields or non-numeric
                // text throws.
                String[] info = line.split(",");
                int startLine = Integer.parseInt(info[0]);
                int endLine = Integer.parseInt(info[1]);
                long startToken = Long.parseLong(info[2]);
                long endToken = Long.parseLong(info[3]);
                int fileId = Integer.parseInt(info[4]);

                // The constructor takes the token range before the line range, unlike the field
                // order in the file.
                measureList.add(new Measure(startToken, endToken, startLine, endLine, fileId));
            }
            reader.close();
        }

        return measureList;
    }
}
