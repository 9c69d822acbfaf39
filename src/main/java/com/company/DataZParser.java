/*
 * Single entry point through which Pipeline runs its chosen parser.
 */
package com.company;

import java.io.FileNotFoundException;

public interface DataZParser {

    void parseDataZ() throws FileNotFoundException;
}
