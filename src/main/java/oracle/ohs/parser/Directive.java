package oracle.ohs.parser;

import java.io.IOException;

/** A directive, <code>Name value</code>; an Include keeps the tree of the file it names. */
public class Directive extends Node {

    private String name;
    private String value;
    ConfigTree included;

    Directive(String name, String value) {
        super(null);
        this.name = name;
        this.value = value;
    }

    /** Returns the directive's name, the line's first word. */
    public String getName() {
        return name;
    }

    /** Returns the rest of the line, trimmed. */
    public String getValue() {
        return value;
    }

    /** Replaces the directive's value. */
    public void setValue(String value) {
        this.value = value;
    }

    String line() {
        return value.length() > 0 ? name + " " + value : name;
    }

    void writeTo(StringBuffer sb, String indent) {
        sb.append(indent).append(line()).append('\n');
    }

    void postIncludes() throws IOException {
        if (included != null && included.getGlobalContainer() != null) {
            included.writeToStringBuffer(true);
        }
    }
}
