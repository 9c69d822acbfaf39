/*
 * Lists a dataset's source files. It walks every folder under the path given at construction,
 * keeps regular files whose name ends in a dot plus one of Config.extensionArray, and returns them
 * sorted by path.
 */
package com.company.utils;

import com.company.config.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FiletravesNIOimpl implements Filetraves {

    private final String dataset;

    public FiletravesNIOimpl(String dataset) {
        this.dataset = dataset;
    }

    /**
     * every regular file under the dataset folder whose suffix is one of Config.extensionArray
     */
    @Override
    public List<File> directoryAllFileList() {
        List<String> suffixes = Arrays.asList(Config.extensionArray);
        try (Stream<Path> paths = Files.walk(Paths.get(dataset))) {
            // Sorting by Path's natural order gives the same file order for the same tree. With
            // suffix "java", "A.java" is kept, but "Ajava" and "A.java.bak" are not.
            return paths.filter(Files::isRegularFile)
                    .filter(p -> suffixes.stream().anyMatch(s -> p.getFileName().toString().endsWith("." + s)))
                    .sorted()
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            // The method declares no checked exception, so a failed walk is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
