/*
 * Declares a single method that returns a list of File objects.
 */
package com.company.utils;

import java.io.File;
import java.util.List;

public interface Filetraves {

    List<File> directoryAllFileList();


}
