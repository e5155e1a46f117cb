package oracle.ohs.parser;

/** Thrown for a file that is not well formed; the message names the file and the line. */
public class ParserException extends Exception {

    /** Builds the exception for the given line of filename. */
    public ParserException(String filename, int line, String message) {
        super(filename + ", line " + line + ": " + message);
    }
}
