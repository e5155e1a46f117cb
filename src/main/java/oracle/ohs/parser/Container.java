package oracle.ohs.parser;

import java.io.*;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** A directive holding others: a whole file, with no name, or a section. Names ignore case. */
public class Container extends Directive {

    private List<Node> nodes = new ArrayList<Node>();

    /** Reads a whole file, and the files it includes through fh. */
    public Container(String filename, BufferedReader reader, FileHandler fh,
                     boolean ignoreMissingIncludes) throws IOException, ParserException {
        super(null, null);
        read(new LineNumberReader(reader), filename, fh, ignoreMissingIncludes);
    }

    private Container(String name, String args) {
        super(name, args);
    }

    private void read(LineNumberReader reader, String filename, FileHandler fh,
                      boolean ignoreMissingIncludes) throws IOException, ParserException {
        String line;
        while ((line = reader.readLine()) != null) {
            String text = line.trim();
            String[] parts = text.replaceFirst("^</?(.*?)>?$", "$1").trim().split("\\s+", 2);
            String value = parts.length > 1 ? parts[1] : "";
            if (text.isEmpty() || text.startsWith("#")) {
                nodes.add(new Node(line));
            } else if (text.startsWith("</")) {
                if (!parts[0].equalsIgnoreCase(getName())) {
                    throw new ParserException(filename, reader.getLineNumber(), "unmatched " + text);
                }
                return;
            } else if (text.startsWith("<")) {
                Container section = new Container(parts[0], value);
                nodes.add(section);
                section.read(reader, filename, fh, ignoreMissingIncludes);
            } else {
                Directive directive = new Directive(parts[0], value);
                nodes.add(directive);
                if (parts[0].equalsIgnoreCase("Include")) {
                    String path = Paths.get(filename).resolveSibling(value.replace("\"", "")).toString();
                    directive.included = new ConfigTree(path, fh);
                    try {
                        directive.included.parse(ignoreMissingIncludes);
                    } catch (IOException e) {
                        if (!ignoreMissingIncludes) {
                            throw e;
                        }
                    }
                }
            }
        }
        if (getName() != null) {
            throw new ParserException(filename, reader.getLineNumber(), "<" + getName() + "> is open");
        }
    }

    /** Returns the first section of that name directly inside, or null. */
    public Container getContainer(String name) {
        return (Container)find(name, Container.class);
    }

    /** Returns the first directive of that name directly inside, or null. */
    public Directive getDirective(String name) {
        return (Directive)find(name, Directive.class);
    }

    private Node find(String name, Class<?> type) {
        for (Node node : nodes) {
            if (node.getClass() == type && ((Directive)node).getName().equalsIgnoreCase(name)) {
                return node;
            }
        }
        return null;
    }

    /** Adds a directive at the end. */
    public void addDirective(String name, String value) {
        nodes.add(new Directive(name, value));
    }

    void writeTo(StringBuffer sb, String indent) {
        sb.append(indent).append('<').append(line()).append(">\n");
        writeNodes(sb, indent + "    ");
        sb.append(indent).append("</").append(getName()).append(">\n");
    }

    private void writeNodes(StringBuffer sb, String indent) {
        for (Node node : nodes) {
            node.writeTo(sb, indent);
        }
    }

    void postIncludes() throws IOException {
        for (Node node : nodes) {
            node.postIncludes();
        }
    }

    /** Writes this file's own text to pw. */
    public void write(PrintWriter pw) {
        StringBuffer sb = new StringBuffer();
        writeToStringBuffer(sb);
        pw.print(sb);
    }

    /** Appends this file's text to sb. */
    public void writeToStringBuffer(StringBuffer sb) {
        writeNodes(sb, "");
    }

    /** Appends this file's text to sb; doRecurse also posts each included file's own. */
    public void writeToStringBuffer(StringBuffer sb, boolean doRecurse) throws IOException {
        writeToStringBuffer(sb);
        if (doRecurse) {
            postIncludes();
        }
    }

    /** Prints this file's text to standard output. */
    public void print() {
        PrintWriter pw = new PrintWriter(System.out);
        write(pw);
        pw.flush();
    }
}
