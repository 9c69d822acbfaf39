/*
 * Stand-in for the native (GPU) suffix-array executable that Config.exe names, which cannot be had.
 * Called by SuffixArrayBuilder as: [--long] i j start_i start_j self_i self_j mlcc
 * It reads tokenData/allTokenCsv{i} and tokenData/allTokenCsv{j}, finds every pair of equal token runs
 * of at least mlcc tokens that cannot be extended left or right (between the two chunks, and inside a
 * chunk whose self flag is 1), and writes tokenData/{i}_{j}data.z: little-endian triples x1, x2, length
 * of global token ids, 4-byte ints (8-byte longs with --long).
 */

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuffixArrayExe {

    // BOUND_RIGHT closes every measure and matches nothing
    private static final int BOUND_RIGHT = 41;

    // ordinary tokens become 0..255, every unique symbol a value from 256 up
    private static int nextUnique = 256;

    public static void main(String[] args) throws IOException {
        boolean useLong = args[0].equals("--long");
        int a = useLong ? 1 : 0;
        String i = args[a];
        String j = args[a + 1];
        long startI = Long.parseLong(args[a + 2]);
        long startJ = Long.parseLong(args[a + 3]);
        boolean selfI = args[a + 4].equals("1");
        boolean selfJ = args[a + 5].equals("1");
        int mlcc = Integer.parseInt(args[a + 6]);

        // unique symbol, chunk i, unique symbol, chunk j, unique symbol
        List<Integer> tokens = new ArrayList<>();
        tokens.add(nextUnique++);
        readTokens("tokenData/allTokenCsv" + i, tokens);
        int startOfJ = tokens.size() + 1;
        tokens.add(nextUnique++);
        readTokens("tokenData/allTokenCsv" + j, tokens);
        tokens.add(nextUnique++);
        int n = tokens.size();
        int[] t = new int[n];
        char[] c = new char[n];
        for (int k = 0; k < n; k++) {
            t[k] = tokens.get(k);
            c[k] = (char) t[k];
        }

        // positions of the windows of mlcc ordinary tokens, by window
        Map<String, List<Integer>> windows = new HashMap<>();
        int lastUnique = 0;
        for (int p = 1; p < n; p++) {
            if (t[p] >= 256) {
                lastUnique = p;
            }
            int start = p - mlcc + 1;
            if (start > lastUnique) {
                windows.computeIfAbsent(new String(c, start, mlcc), w -> new ArrayList<>()).add(start);
            }
        }

        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File("tokenData/" + i + "_" + j + "data.z")))) {
            for (List<Integer> positions : windows.values()) {
                if (positions.size() < 2) {
                    continue;
                }
                // equal windows with equal tokens before them are not left-maximal: pair only across classes
                Map<Integer, List<Integer>> byPrevious = new HashMap<>();
                for (int p : positions) {
                    byPrevious.computeIfAbsent(t[p - 1], v -> new ArrayList<>()).add(p);
                }
                List<List<Integer>> classes = new ArrayList<>(byPrevious.values());
                for (int x = 0; x < classes.size(); x++) {
                    for (int y = x + 1; y < classes.size(); y++) {
                        for (int p1 : classes.get(x)) {
                            for (int p2 : classes.get(y)) {
                                int p = Math.min(p1, p2);
                                int q = Math.max(p1, p2);
                                boolean pInI = p < startOfJ;
                                boolean qInI = q < startOfJ;
                                if ((qInI && !selfI) || (!pInI && !selfJ)) {
                                    continue;
                                }
                                int length = 0;
                                while (t[p + length] == t[q + length]) {
                                    length++;
                                }
                                long x1 = pInI ? startI + p - 1 : startJ + p - startOfJ;
                                long x2 = qInI ? startI + q - 1 : startJ + q - startOfJ;
                                write(out, x1, useLong);
                                write(out, x2, useLong);
                                write(out, length, useLong);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * appends the tokens of a chunk file (decimal values, comma separated, one line per source file);
     * a missing file counts as empty
     */
    private static void readTokens(String fileName, List<Integer> tokens) throws IOException {
        if (!new File(fileName).exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String value : line.split(",")) {
                    if (value.isEmpty()) {
                        continue;
                    }
                    int token = Integer.parseInt(value.trim());
                    tokens.add(token == BOUND_RIGHT ? nextUnique++ : token + 128);
                }
            }
        }
    }

    private static void write(OutputStream out, long value, boolean useLong) throws IOException {
        int bytes = useLong ? 8 : 4;
        for (int k = 0; k < bytes; k++) {
            out.write((int) (value >>> (8 * k)));
        }
    }
}
