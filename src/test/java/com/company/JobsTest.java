/*
 * Integration tests that run the whole tool through ProgramRun, each in its own temporary folder,
 * and check the measures, clone groups and result files it writes. They cover character tokens
 * (tokenize=0) for several languages, file granularity, a language-agnostic mode driven by an
 * external exe, and snippet clones on both layouts. They also cover long ids, a tokenize-only run,
 * and a run split into chunks and then resumed. Every run passes mlc=10.
 */
package com.company;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * the jobs besides method clones with real tokens, each run from the parameter start
 */
public class JobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new ProgramRun rooted in a fresh temporary folder, so separate runs do not share output.
     */
    private ProgramRun run() throws Exception {
        return new ProgramRun(folder.newFolder());
    }

    /** a dataset of a sample's file, an exact copy of it in a subfolder, and another of its files */
    private String copiedDataset(String sample, String file, String other) throws Exception {
        // With only the file, its exact copy and one other file, the one clone group expected is
        // the file paired with its copy.
        Path dataset = folder.newFolder().toPath();
        Path source = Paths.get(ProgramRun.sample(sample));
        Files.copy(source.resolve(file), dataset.resolve(file));
        Files.createDirectory(dataset.resolve("copy"));
        Files.copy(source.resolve(file), dataset.resolve("copy").resolve(file));
        Files.copy(source.resolve(other), dataset.resolve(other));
        return dataset.toString();
    }

    @Test
    public void methodClonesWithCharacterTokens() throws Exception {
        // Each row gives the sample folder, the extension, the file that is copied twice and the
        // one other file.
        String[][] samples = {{"java", "java", "Stats.java", "Reader.java"}, {"c", "c", "sum.c", "copy.c"},
            {"cpp", "cpp", "shape.cpp", "copy.cpp"}, {"py", "py", "a.py", "c.py"}, {"js", "js", "a.js", "c.js"},
            {"go", "go", "sum.go", "other.go"}};
        for (String[] sample : samples) {
            ProgramRun run = run().start("Pipeline", "dataset=" + copiedDataset(sample[0], sample[2], sample[3]),
                    "exe=" + ProgramRun.EXE, "language=" + sample[0], "extensions=" + sample[1], "tokenize=0", "mlc=10");
            List<String> groups = run.groups();
            assertFalse(sample[0], groups.isEmpty());
            for (String group : groups) {
                // Every group must be exactly the file and its copy, such as "Stats.java
                // Stats.java"; the other file must match nothing.
                assertEquals(sample[0], sample[2] + " " + sample[2], group);
            }
            if (sample[0].equals("py")) { // the same measures as with real tokens: methods in a class, a "setdefault"
                // Each a.py measure appears twice, once per copy, and the c.py measure once.
                // Values read file:startLine-endLine.
                assertEquals(Arrays.asList("a.py:19-21", "a.py:19-21", "a.py:23-35", "a.py:23-35", "a.py:4-15",
                        "a.py:4-15", "c.py:1-10"), sorted(run.measures().values()));
            }
        }
    }

    @Test
    public void fileClonesWithRealAndCharacterTokens() throws Exception {
        Path dataset = Paths.get(copiedDataset("java", "Stats.java", "Reader.java"));
        Path copy = dataset.resolve("copy").resolve("Stats.java");
        // The comment line prepended to the copy makes its measure run 1-24 against the original's
        // 1-23, yet both token modes must still group the two.
        Files.write(copy, ("// a comment\n" + new String(Files.readAllBytes(copy), "UTF-8")).getBytes("UTF-8"));
        for (String tokenize : Arrays.asList("1", "0")) {
            ProgramRun run = run().start("Pipeline", "dataset=" + dataset, "exe=" + ProgramRun.EXE,
                    "granularity=file", "tokenize=" + tokenize, "mlc=10");
            assertEquals(Arrays.asList("Reader.java:1-18", "Stats.java:1-23", "Stats.java:1-24"),
                    sorted(run.measures().values()));
            assertEquals(Collections.singletonList("Stats.java Stats.java"), run.groups());
        }
    }

    @Test
    public void languageAgnosticClones() throws Exception {
        // the exe writes more to its output than a pipe holds
        ProgramRun run = run().detect("common", "language=common", "extensions=txt", "mlc=10", "exe=" + ProgramRun.JAVA
                + " -verbose:class -XX:+PrintFlagsFinal -cp " + ProgramRun.CLASS_PATH + " SuffixArrayExe");
        // The run has to get through all of that output to report a.txt and b.txt as the only
        // group.
        assertEquals(Collections.singletonList("a.txt b.txt"), run.groups());
    }

    /** Stats.java, and a copy with one statement put in the middle of its method */
    private void assertSnippetClones(String useGPU) throws Exception {
        Path dataset = folder.newFolder().toPath();
        Path stats = Paths.get(ProgramRun.sample("java")).resolve("Stats.java");
        Files.copy(stats, dataset.resolve("Stats.java"));
        List<String> lines = new ArrayList<>(Files.readAllLines(stats));
        lines.add(14, "        total = total - 7;");
        Files.write(dataset.resolve("Stats3.java"), lines);

        // one chunk, and several chunks whose data files are all gathered before the results are written
        for (String sepNum : Arrays.asList("100000000", "50")) {
            String[] args = {"dataset=" + dataset, "exe=" + ProgramRun.EXE, "granularity=snippet",
                "useGPU=" + useGPU, "mlc=10", "sepNum=" + sepNum};
            ProgramRun run = run().start("Pipeline", args);
            String prefix = dataset.toString() + File.separator;
            List<String> type12 = new ArrayList<>();
            for (String line : run.lines("result/type12_snippet_result.csv")) {
                if (!line.isEmpty()) {
                    // Drops the first field and the dataset prefix, leaving file, start line, end
                    // line and the last two fields.
                    type12.add(line.substring(line.indexOf(',') + 1).replace(prefix, ""));
                }
            }
            // Each method splits into two clones around the change. Stats.java covers 0-42 and
            // 42-67, and Stats3.java covers 0-42 and 48-73. The gap of 48 - 42 = 6 matches the
            // inserted total, =, total, -, 7 and ;.
            assertEquals(Arrays.asList("Stats.java,8,21,0,42", "Stats.java,8,21,42,67",
                    "Stats3.java,8,22,0,42", "Stats3.java,8,22,48,73"), sorted(type12));
            // the two runs around the inserted statement are merged into one type 3 clone
            assertEquals(Arrays.asList("3,Stats.java,8,21,0,67", "3,Stats3.java,8,22,0,73", ""),
                    Arrays.asList(String.join("\n", run.lines("result/type3_snippet_result.csv"))
                            .replace(prefix, "").split("\n", -1)));
            // A data file for a second chunk appears only when sepNum is 50.
            assertEquals(sepNum.equals("50"), new File(run.dir, "tokenData/0_1data.z").exists());

            // resumed on a data file that ends in a value short of a whole triple: the same pairs
            List<String> pairs = run.lines("result/type12_snippet_result.csv");
            new File(run.dir, "result/type12_snippet_result.csv").delete();
            // With one chunk the data file is 0_-1data.z; with several, the one extended here is
            // 0_1data.z. Four extra bytes are appended to it.
            Files.write(new File(run.dir, sepNum.equals("50") ? "tokenData/0_1data.z" : "tokenData/0_-1data.z")
                    .toPath(), new byte[4], StandardOpenOption.APPEND);
            // The rerun must reproduce the deleted result line for line.
            assertEquals(pairs, run.start("Pipeline", args).lines("result/type12_snippet_result.csv"));
        }
    }

    @Test
    public void snippetClonesOnCpu() throws Exception {
        assertSnippetClones("0");
    }

    @Test
    public void snippetClonesOnGpuLayout() throws Exception {
        assertSnippetClones("1");
    }

    @Test
    public void largeIdsInLongData() throws Exception {
        ProgramRun run = run().detect("java", "useLongType=1", "exe=" + ProgramRun.EXE + " --long",
                "openStringHash=0", "mlc=10");
        // The long layout must still find the same Counter.java and Stats.java group that the
        // default run in severalChunksAndAResumedRun finds.
        assertEquals(24, new File(run.dir, "tokenData/0_-1data.z").length());
        assertEquals(Collections.singletonList("Counter.java Stats.java"), run.groups());
    }

    @Test
    public void onlyTokenizeStopsAfterTheTokenFiles() throws Exception {
        ProgramRun run = run().detect("java", "onlyTokenize=1", "openStringHash=0", "mlc=10");
        // Three measures give three token lines, with the first and third equal; neither the data
        // file nor a result is written.
        assertEquals(3, run.measures().size());
        List<String> tokens = run.lines("tokenData/allTokenCsv0");
        assertEquals(3, tokens.size());
        assertEquals(tokens.get(0), tokens.get(2));
        assertFalse(new File(run.dir, "tokenData/0_-1data.z").exists());
        assertFalse(new File(run.dir, "result/type123_method_result.csv").exists());
    }

    @Test
    public void severalChunksAndAResumedRun() throws Exception {
        ProgramRun run = run().detect("java", "sepNum=50", "openStringHash=0", "mlc=10");
        // A token file with index 2 shows that sepNum=50 split the work into at least three
        // chunks.
        assertTrue(new File(run.dir, "tokenData/allTokenCsv2").exists());
        assertEquals(Collections.singletonList("Counter.java Stats.java"), run.groups());

        // the second run takes its files and tokens from result/ and tokenData/, not from the dataset
        new File(run.dir, "result/type123_method_group_result.csv").delete();
        // The dataset is a new empty folder, so the group found below can only come from the first
        // run's files.
        run.start("Pipeline", "dataset=" + folder.newFolder(), "exe=" + ProgramRun.EXE, "sepNum=50",
                "openStringHash=0", "mlc=10");
        assertEquals(Collections.singletonList("Counter.java Stats.java"), run.groups());
    }

    /**
     * Sorts a copy, so the caller's collection is left as it is and map values can be compared in
     * a fixed order.
     */
    private static List<String> sorted(java.util.Collection<String> values) {
        List<String> list = new ArrayList<>(values);
        Collections.sort(list);
        return list;
    }
}
