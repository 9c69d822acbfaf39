/*
 * Each language test runs the pipeline in a child JVM on a sample folder of that language through
 * ProgramRun.detect. It then compares the measures from result/MeasureIndex.csv, as sorted
 * "file:start-end" strings, and the one expected clone group from the group file. The last test
 * writes one small source per language into a new dataset folder and runs the pipeline with
 * onlyTokenize=1, once for each tokenize setting. It checks that each source yields exactly one
 * measure spanning the whole outer function.
 */
package com.company;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * method clones with real tokens, one test a language: each sample holds a function, a copy of it with
 * other names and comments, and different functions; loops and ifs are no measures of their own
 */
public class MethodClonesTest {

    /**
     * A new root per test, so result files written by the child JVM in one test never show up in
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void assertMethodClones(String language, String extensions, String group, String... measures)
            throws Exception {
        ProgramRun run = new ProgramRun(folder.getRoot()).detect(language, "language=" + language,
                "extensions=" + extensions, "mlc=10", "openStringHash=0");
        // The values are sorted as plain strings, character by character: "a.py:19-21" comes
        // before "a.py:4-15" because '1' is less than '4', so the expected measures are listed in
        // that order.
        List<String> found = new ArrayList<>(run.measures().values());
        Collections.sort(found);
        assertEquals(Arrays.asList(measures), found);
        // groups() sorts the file names inside a group and joins them with a space, so exactly one
        // group of exactly these files must appear.
        assertEquals(Collections.singletonList(group), run.groups());
    }

    @Test
    public void java() throws Exception {
        // Reader.java gives a measure but belongs to no group.
        assertMethodClones("java", "java", "Counter.java Stats.java",
                "Counter.java:6-20", "Reader.java:9-16", "Stats.java:8-21");
    }

    @Test
    public void c() throws Exception {
        // sum.c gives two measures, but the group holds only one measure from each file, so the
        // other sum.c measure stays alone.
        assertMethodClones("c", "c,h", "copy.c sum.c", "copy.c:7-20", "sum.c:20-32", "sum.c:5-17");
    }

    @Test
    public void cpp() throws Exception {
        assertMethodClones("cpp", "cpp,h", "copy.cpp shape.cpp",
                "copy.cpp:4-16", "shape.cpp:10-21", "shape.cpp:31-39");
    }

    @Test
    public void python() throws Exception {
        assertMethodClones("py", "py", "a.py b.py",
                "a.py:19-21", "a.py:23-35", "a.py:4-15", "b.py:1-15", "c.py:1-10");
    }

    @Test
    public void javaScript() throws Exception {
        assertMethodClones("js", "js", "a.js b.js", "a.js:1-12", "b.js:2-16", "c.js:1-10");
    }

    @Test
    public void go() throws Exception {
        assertMethodClones("go", "go", "sum.go sum_copy.go", "other.go:10-20", "sum.go:5-14", "sum_copy.go:7-17");
    }

    /** a lambda, an inner class, a catch block, a compound literal or an inner def stays in its function */
    @Test
    public void innerBlocksStayInTheirFunctionWithRealAndCharacterTokens() throws Exception {
        String[][] sources = {
            {"java", "A.java", "class A {\n    int run(List<Integer> list) {\n        list.forEach((x) -> {\n"
                    + "            use(x);\n        });\n        return new Object() {\n            int size() {\n"
                    + "                return 1;\n            }\n        }.size();\n    }\n}\n", "A.java:2-11"},
            {"cpp", "a.cpp", "int f(int a) {\n    try {\n        a = g(a);\n    } catch (E e) {\n        a = 0;\n"
                    + "    }\n    return a;\n}\n", "a.cpp:1-8"},
            {"c", "a.c", "int f(int a) {\n    struct p q = (struct p) {\n        a, a\n    };\n    return q.x;\n}\n",
                "a.c:1-6"},
            // the last def also ends where its file does, with no newline
            {"py", "a.py", "def f(a):\n    def g(b):\n        return b\n    x = g(a)\n    return x", "a.py:1-5"}};
        for (String[] source : sources) {
            File dataset = folder.newFolder();
            Files.write(new File(dataset, source[1]).toPath(), source[2].getBytes("UTF-8"));
            // Both tokenize settings must give the same single measure; the message, such as
            // "py0", names the failing case.
            for (String tokenize : Arrays.asList("1", "0")) {
                ProgramRun run = new ProgramRun(folder.newFolder()).start("Pipeline", "dataset=" + dataset,
                        "language=" + source[0], "extensions=" + source[0], "tokenize=" + tokenize,
                        "onlyTokenize=1", "mlc=5", "minLine=1");
                // Exactly one entry, such as "a.cpp:1-8", means the catch block added no measure
                // and the function kept its full line range.
                assertEquals(source[0] + tokenize, Collections.singletonList(source[3]),
                        new ArrayList<>(run.measures().values()));
            }
        }
    }
}
