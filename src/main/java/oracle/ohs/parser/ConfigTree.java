/*
 * Parses a configuration file into a tree rooted at a global Container and writes that tree back
 * through a FileHandler. A ConfigTree is built from the root file path and a handler, and parse
 * must run before getGlobalContainer, print or any write method, because globalcontainer stays
 * null until a parse builds it. Parsing reads the root file as a stream from the handler and lets
 * the Container constructor consume it. write sends the tree to a PrintWriter from the handler,
 * while writeToStringBuffer serializes it into a StringBuffer and posts it through an
 * HttpFileHandler.
 */
package oracle.ohs.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * The ConfigTree class parses and holds the directive tree for a
 * configuration file.
 * <br><br>
 * Configuration files are processed and written in their entirety, using
 * the specified FileHandler instance.
 * <br><br>
 * The directive tree is represented as a tree of Container and Directive
 * objects, where a Container object is a directive that contains other
 * directives (as would be the case for Location, IfModule, etc. directives),
 * and Directive objects are the directives that are contained within a
 * Container object.
 *
 * @see Node
 * @see Container
 * @see Directive
 * @see FileHandler
 * @see FileSystemFileHandler
 * @see HttpFileHandler
 */
public class ConfigTree {

    /**
     * Decides how the root file is read and written; the parse and write paths branch on its
     * concrete type.
     */
    private FileHandler filehandler;
    private String rootfile;
    /**
     * Root of the parsed tree; it stays null until parse builds a Container.
     */
    private Container globalcontainer;

    /**
     * This ctor accepts the path to the configuration file, and the filehandler
     * instance that is used to read the file.
     * <br><br>
     * The parse() method must be called to parse the file.
     *
     * @param filename the path to the configuration file.
     * @param fh the filehandler used to access and write the file.
     * @see FileHandler
     *
     */
    public ConfigTree(String filename, FileHandler fh) {
        rootfile = filename;
        filehandler = fh;
    }

    /**
     * This ctor is identical to the 2-argument variant, but supplies
     * the filepath and filename as distinct variables.
     *
     * @param filepath the path to the configuration file.
     * @param fh the filehandler used to access and write the file.
     * @param filename the name of the configuration file.
     * @see FileHandler
     *
     */
    public ConfigTree(String filepath, FileHandler fh, String filename) {
        // The parts are joined with no separator, so filepath must end with one: "/conf/" +
        // "httpd.conf" gives "/conf/httpd.conf", but "/conf" gives "/confhttpd.conf".
        rootfile = filepath + filename;
        filehandler = fh;
    }

    /**
     * This method will parse the file using the filehandler provided.
     * It utilizes the Container class' functionality to parse contained
     * Container directives (such as Location, IfModule, etc.) and
     * Directive classes.
     *
     * @throws IOException if an I/O error occurs
     * @throws ParserException
     */
    public void parse() throws IOException, ParserException {
        // Passes false, so a missing root file is not skipped and the handler's readFile is always
        // called.
        parse(false);
    }

    public void parse(boolean ignoreMissingIncludes) throws IOException,
                                                            ParserException {
        BufferedReader bufreader = null;
        InputStream inStream = null;

        // True only for a non-HTTP handler with ignoreMissingIncludes set and no file on disk;
        // parse then returns, leaving globalcontainer unchanged.
        if (checkForFile(ignoreMissingIncludes)) {
                return;
        }

        // Opened before the try, so if readFile throws there is nothing to close yet.
        inStream = filehandler.readFile(rootfile);

        try {
            bufreader = new BufferedReader(new InputStreamReader(inStream));

            if (filehandler instanceof HttpFileHandler) {
                // An empty remote file leaves globalcontainer unassigned, so later print or write
                // calls have no tree to use.
                if (!((HttpFileHandler)filehandler).isFileEmpty(rootfile)) {
                    globalcontainer =
                            new Container(rootfile, bufreader, filehandler,
                                           ignoreMissingIncludes);
                }
            } else {
                // A handler of any other type gets the stream read and closed, but no tree is
                // built.
                if (filehandler instanceof FileSystemFileHandler) {
                    globalcontainer =
                            new Container(rootfile, bufreader, filehandler,
                                           ignoreMissingIncludes);
                }
            }
        } finally {
            // The finally block closes the reader and then the stream even when the Container
            // constructor throws ParserException.
            if (bufreader != null) {
                bufreader.close();
                bufreader = null;
            }

            if (inStream != null) {
                inStream.close();
                inStream = null;
            }
        }

    }

    /**
     * Utility method to retrieve the global (outermost) Container object
     * that stores all the other directives in the ConfigTree.
     *
     * @return the global Container object
     * @see Container
     */
    public Container getGlobalContainer() {
        return globalcontainer;
    }

    /**
     * Utility method to retrieve the filename of the root file
     * being parsed.
     *
     * @return the filename of the root file being parsed
     */
    public String getRootfile() {
        return rootfile;
    }

    /**
     * Sets the current FileHandler to the supplied FileHandler instance.
     *
     * @param fh the new FileHandler instance for IO operations.
     * @see FileHandler
     */
    void setFileHandler(FileHandler fh) {
        filehandler = fh;
    }

    /**
     * Retrieves the current FileHandler.
     *
     * @return the FileHandler instance used for IO operations.
     * @see FileHandler
     */
    public FileHandler getFileHandler() {
        return filehandler;
    }

    /**
     * Prints the parsed directive tree.
     */
    public void print() {
        // Dereferences globalcontainer directly, so it throws NullPointerException if no tree was
        // built.
        globalcontainer.print();
    }

    /**
     * Writes the parsed directive tree to the root file through
     * the FileHandler.
     *
     * @throws IOException upon an I/O error
     */
    public void write() throws IOException {
        // Serialized first, so that a failure leaves the root file as it was.
        StringBuffer sb = new StringBuffer();
        globalcontainer.writeToStringBuffer(sb);
        PrintWriter pw = filehandler.writeFile(rootfile);
        pw.print(sb);
        pw.flush();
        pw.close();
    }

    /**
     * Requires an HttpFileHandler, since the cast is made without a check and any other handler
     * type fails with ClassCastException.
     */
    public void writeToStringBuffer(boolean doRecurse) throws IOException { 
        StringBuffer sb = new StringBuffer();
        globalcontainer.writeToStringBuffer(sb,doRecurse);
        ((HttpFileHandler)filehandler).postData(sb,rootfile);
    }

    /**
     * For non-HTTP handlers the buffer is built and then discarded, so nothing is written.
     */
    public void writeToStringBuffer() throws IOException { 
        // Each Node object within the ConfigTree writes itself
        // into a StringBuffer
        StringBuffer sb = new StringBuffer();
        globalcontainer.writeToStringBuffer(sb);
        // post the data only if it is a HttpFileHandler
        if (filehandler instanceof HttpFileHandler)
            ((HttpFileHandler)filehandler).postData(sb,rootfile);
    }

    /**
     * Returns true to mean "skip parsing". The disk check runs only for non-HTTP handlers, and
     * only when missing files are to be ignored.
     */
    private boolean checkForFile(boolean ignoreMissingIncludes) {
        // The existence check is skipped for the http filehandler.
        if (filehandler instanceof HttpFileHandler) {
            return false;
        } else {
            if (ignoreMissingIncludes) {
                if (!(new File(rootfile)).exists()) {
                    return true;
                }
            }
        }

        return false;
    }
}
