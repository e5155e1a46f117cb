package oracle.ohs.parser;

import java.io.*;

/** Reads and writes configuration files on the local disk. */
public class FileSystemFileHandler implements FileHandler {

    public InputStream readFile(String filename) throws IOException {
        return new FileInputStream(filename);
    }

    public PrintWriter writeFile(String filename) throws IOException {
        return new PrintWriter(filename);
    }
}
