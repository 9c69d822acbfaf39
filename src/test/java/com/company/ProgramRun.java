package com.company;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * starts the program in a child JVM in a folder of its own, as a user does, and reads what it writes
 */
class ProgramRun {
    static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    static final String CLASS_PATH = System.getProperty("java.class.path");
    /**
     * exe takes a whole command line; SuffixArrayExe runs on the same class path as the tests
     */
    static final String EXE = JAVA + " -cp " + CLASS_PATH + " SuffixArrayExe";

    final File dir;
    String output;

    ProgramRun(File dir) {
        this.dir = dir;
    }

    /** the absolute path of a sample folder under src/test/resources */
    static String sample(String name) throws URISyntaxException {
        // the resource must be a plain folder on disk; a URI inside a jar gives no File
        return new File(ProgramRun.class.getResource("/" + name).toURI()).getAbsolutePath();
    }

    ProgramRun start(String mainClass, String... args) throws IOException, InterruptedException {
        // the child uses the same java and class path as the tests, so it finds the program
        // classes and SuffixArrayExe
        List<String> command = new ArrayList<>(Arrays.asList(JAVA, "-cp", CLASS_PATH, mainClass));
        command.addAll(Arrays.asList(args));
        File log = new File(dir, "output.log");
        // the working directory is dir, so relative result and tokenData folders land there;
        // errors go to the same log
        Process process = new ProcessBuilder(command).directory(dir)
                .redirectErrorStream(true).redirectOutput(log).start();
        // after one minute the child is killed and waited for, and the log written so far is still
        // read
        if (!process.waitFor(1, TimeUnit.MINUTES)) { // a run that hangs is stopped
            process.destroyForcibly().waitFor();
        }
        output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        return this;
    }

    /** the parameter start on a sample folder, with the suffix-array stand-in as exe */
    ProgramRun detect(String sample, String... params) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("dataset=" + sample(sample), "exe=" + EXE));
        args.addAll(Arrays.asList(params));
        return start("Pipeline", args.toArray(new String[0]));
    }

    List<String> lines(String file) throws IOException {
        Path path = dir.toPath().resolve(file);
        // a missing file reads as no lines, so a run that wrote no results gives an empty map or
        // list
        return Files.exists(path) ? Files.readAllLines(path) : Collections.<String>emptyList();
    }

    /** measure id to "file name:start line-end line", from result/MeasureIndex.csv */
    Map<String, String> measures() throws IOException {
        Map<String, String> measures = new HashMap<>();
        for (String line : lines("result/MeasureIndex.csv")) {
            String[] cells = line.split(",");
            // cells are id, path, start line, end line; only the file name is kept, so
            // "3,/tmp/x/a.py,4,15" gives "a.py:4-15"
            measures.put(cells[0], new File(cells[1]).getName() + ":" + cells[2] + "-" + cells[3]);
        }
        return measures;
    }

    /** each clone group as its measures' file names, from result/type123_method_group_result.csv */
    List<String> groups() throws IOException {
        Map<String, String> measures = measures();
        List<String> groups = new ArrayList<>();
        for (String line : lines("result/type123_method_group_result.csv")) {
            List<String> names = new ArrayList<>();
            for (String id : line.split(",")) {
                // every id in a group line must be in MeasureIndex.csv; an unknown one throws
                // NullPointerException
                names.add(measures.get(id).split(":")[0]);
            }
            // names inside a group, and then the groups, are sorted so the compare ignores output
            // order
            Collections.sort(names);
            groups.add(String.join(" ", names));
        }
        Collections.sort(groups);
        return groups;
    }
}
