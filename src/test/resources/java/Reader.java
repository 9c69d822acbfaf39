/*
 * Returns the first line of a file, trimmed, or an empty string when the file has no lines; a
 * failed read is rethrown with the path in its message.
 */
package sample;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Reader {
    public String firstLine(String path)
            throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String text = in.readLine();
            return text == null ? "" : text.trim();
        } catch (IOException e) {
            throw new IOException("cannot read " + path, e);
        }
    }
}
