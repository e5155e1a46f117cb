package oracle.ohs.parser;

import java.io.IOException;

/** The base of Directive and Container; itself a blank or comment line, kept as read. */
public class Node {

    private String text;

    Node(String text) {
        this.text = text;
    }

    // Appends this node to sb; directives start with indent.
    void writeTo(StringBuffer sb, String indent) {
        sb.append(text).append('\n');
    }

    void postIncludes() throws IOException {
    }
}
