/*
 * Runs the pipeline in a child JVM in the two ways it can be started. Wrong key=value parameters
 * must print their message and create no result folder. A start with only a sample path first
 * writes config.properties and stops, and a second start, after the test edits that file, detects
 * one clone group.
 */
package com.company;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parameterStartAnswersHelpAndRefusesWrongParameters() throws Exception {
        ProgramRun run = new ProgramRun(folder.getRoot());
        // The same run is reused, and each start replaces its output.
        assertTrue(run.start("Pipeline", "help").output.contains("usage: java -jar CloneManager.jar [params]"));
        assertTrue(run.start("Pipeline").output.contains("Params cannot be empty."));
        assertTrue(run.start("Pipeline", "language").output.contains("Wrong params format 'language'"));
        assertTrue(run.start("Pipeline", "colour=red").output.contains("Undeclared variable."));
        assertFalse(new File(folder.getRoot(), "result").exists());
    }

    @Test
    public void configFileStartWritesItsFileFirstThenDetects() throws Exception {
        ProgramRun run = new ProgramRun(folder.getRoot());
        // A single argument that is a folder path rather than a key=value pair selects the
        // config-file start.
        run.start("com.company.Pipeline", ProgramRun.sample("common"));
        File configFile = new File(folder.getRoot(), "config.properties");
        assertTrue(configFile.exists());
        assertFalse(new File(folder.getRoot(), "result").exists());

        Properties properties = new Properties();
        properties.load(new FileReader(configFile));
        assertEquals("method", properties.getProperty("granularity"));
        // These edited values are what the second start reads; exe runs SuffixArrayExe with this
        // JVM's class path.
        properties.setProperty("language", "common");
        properties.setProperty("extensions", "txt");
        properties.setProperty("mlc", "10");
        properties.setProperty("exe", ProgramRun.EXE);
        properties.store(new FileWriter(configFile), null);

        run.start("com.company.Pipeline", ProgramRun.sample("common"));
        assertEquals(Collections.singletonList("a.txt b.txt"), run.groups());
    }
}
