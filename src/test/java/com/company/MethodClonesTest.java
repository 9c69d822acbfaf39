package com.company;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void assertMethodClones(String language, String extensions, String group, String... measures)
            throws Exception {
        ProgramRun run = new ProgramRun(folder.getRoot()).detect(language, "language=" + language,
                "extensions=" + extensions, "mlc=10", "openStringHash=0");
        List<String> found = new ArrayList<>(run.measures().values());
        Collections.sort(found);
        assertEquals(Arrays.asList(measures), found);
        assertEquals(Collections.singletonList(group), run.groups());
    }

    @Test
    public void java() throws Exception {
        assertMethodClones("java", "java", "Counter.java Stats.java",
                "Counter.java:6-20", "Reader.java:9-16", "Stats.java:8-21");
    }

    @Test
    public void c() throws Exception {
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
}
