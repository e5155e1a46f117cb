package oracle.ohs.parser;

import java.io.*;

/** Reads and writes whole configuration files, wherever they are kept. */
public interface FileHandler {

    /** Opens the named file for reading. */
    InputStream readFile(String filename) throws IOException;

    /** Opens the named file for writing; its contents are replaced. */
    PrintWriter writeFile(String filename) throws IOException;
}
