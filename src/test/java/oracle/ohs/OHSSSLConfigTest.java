package oracle.ohs;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import filehost.FileServer;

import java.io.FileNotFoundException;
import java.nio.file.*;

import oracle.ohs.parser.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class OHSSSLConfigTest {

    private static final String CONF = "# SSL\n\n<VirtualHost *>\n    SSLEngine on\n</VirtualHost>\n"
            + "Include \"a.conf\"\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String file(String name, String text) throws Exception {
        Path path = folder.getRoot().toPath().resolve(name);
        if (text != null) {
            Files.writeString(path, text);
        }
        return Files.readString(path);
    }

    private void roundTrip(ConfigTree tree) throws Exception {
        file("ssl.conf", CONF.replace("    SSLEngine on", "\tsslengine   on"));
        file("a.conf", "Include   b.conf\n");
        file("b.conf", "Listen   80\n");
        tree.parse();
        tree.getGlobalContainer().getContainer("virtualhost").getDirective("SSLEngine").setValue("off");
        tree.write();
        assertEquals(CONF.replace("SSLEngine on", "sslengine off"), file("ssl.conf", null));
    }

    @Test
    public void parsesAndWritesOnDiskAndOverHttp() throws Exception {
        roundTrip(new ConfigTree(folder.getRoot() + "/", new FileSystemFileHandler(), "ssl.conf"));
        HttpServer server = FileServer.start(folder.getRoot(), 0);
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/";
            ConfigTree tree = new ConfigTree("ssl.conf", new HttpFileHandler(url));
            roundTrip(tree);
            tree.writeToStringBuffer(true);
            assertEquals("Listen 80\n", file("b.conf", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rejectsUnmatchedTagsAndMissingIncludes() throws Exception {
        String path = folder.getRoot() + "/ssl.conf";
        for (String bad : new String[] {"<A>\n<B>\n</A>\n", "<A>\n</A>\n</A>\n", "<A>\n<B>\n</B>\n"}) {
            file("ssl.conf", bad);
            try {
                new ConfigTree(path, new FileSystemFileHandler()).parse();
                fail();
            } catch (ParserException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(path + ", line 3"));
            }
        }
        file("ssl.conf", "Include none.conf\n");
        ConfigTree tree = new ConfigTree(path, new FileSystemFileHandler());
        try {
            tree.parse();
            fail();
        } catch (FileNotFoundException e) {
            tree.parse(true);
        }
    }
}
