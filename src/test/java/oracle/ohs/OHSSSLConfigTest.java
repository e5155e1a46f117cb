/*
 * Checks the parser and the bean against files in a temporary folder. The tests cover a round trip
 * through the local disk and through a local HTTP file server, rejection of malformed sections and
 * missing includes, and saving changed attributes into a copy of the project's conf/ssl.conf. They
 * also check the answers and validation rules of the version table. Each test first writes its own
 * files with the file helper, which returns what is on disk afterwards.
 */
package oracle.ohs;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import filehost.FileServer;

import java.io.FileNotFoundException;
import java.nio.file.*;

import oracle.ohs.parser.*;
import oracle.security.sslconfig.client.utils.SSLConfigProperties;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class OHSSSLConfigTest {

    private static final String CONF = "# SSL\n\n<VirtualHost *>\n    SSLEngine on\n</VirtualHost>\n"
            + "Include \"a.conf\"\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * With null text it only reads, which is how the tests check what a write left behind.
     */
    private String file(String name, String text) throws Exception {
        Path path = folder.getRoot().toPath().resolve(name);
        if (text != null) {
            Files.writeString(path, text);
        }
        return Files.readString(path);
    }

    private void roundTrip(ConfigTree tree) throws Exception {
        // The input differs from CONF by a tab indent, a lower-case name and extra spaces. The
        // written file must equal CONF with only the value changed, so directives come back with a
        // four-space indent inside the section and a single space before the value, while
        // comments, blank lines and the quoted Include value stay as read.
        file("ssl.conf", CONF.replace("    SSLEngine on", "\tsslengine   on"));
        file("a.conf", "Include   b.conf\n");
        file("b.conf", "Listen   80\n");
        tree.parse();
        // "virtualhost" finds the VirtualHost section because lookups ignore case.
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
            // b.conf sits two Includes deep; its text coming back with one space shows the
            // recursive write posted the nested included file.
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
            // If write throws NullPointerException after the failed parse, ssl.conf must still
            // hold its old text; parse(true) must then succeed, skipping the missing include.
            try {
                tree.write();
            } catch (NullPointerException noTree) {
                assertEquals("Include none.conf\n", file("ssl.conf", null));
            }
            tree.parse(true);
        }
    }

    private OHSSSLConfig load() throws Exception {
        String dir = folder.getRoot().getPath();
        ConfigTree tree = new ConfigTree(dir + "/ssl.conf", new FileSystemFileHandler());
        OHSSSLConfig bean = new OHSSSLConfig(tree, dir);
        bean.load();
        return bean;
    }

    @Test
    public void savesChangedAttributes() throws Exception {
        // Dropping the SSLCARevocationPath line means save must append that directive rather than
        // update it.
        file("ssl.conf", Files.readString(Paths.get("conf/ssl.conf")).replace("SSLCARevocationPath crl", ""));
        OHSSSLConfig bean = load();
        assertNull(bean.getCertValidationPath());
        bean.setSSLEnabled(false);
        bean.setCertValidationPath("/crl");
        bean.save();
        bean = load();
        assertFalse(bean.isSSLEnabled());
        assertEquals("/crl", bean.getCertValidationPath());
        // The keystore folder is the temp folder itself, so ssl.conf is listed by name with its
        // full path; a folder that does not exist gives an empty map.
        assertEquals(folder.getRoot() + "/ssl.conf", bean.listKeyStoreNames().get("ssl.conf"));
        assertTrue(new OHSSSLConfig(null, "none").listKeyStoreNames().isEmpty());
    }

    @Test
    public void answersAndValidatesFromTheVersionTable() throws Exception {
        OHSSSLConfig bean = new OHSSSLConfig(null, null);
        // 9 is the 6 ciphers of TLSv1.2 plus the 3 of TLSv1.3.
        assertEquals(9, bean.listAllCiphers(true).length);
        assertEquals("TLS 1.2", bean.listAllVersions(false).get("TLSv1.2"));
        assertEquals("TLS_CHACHA20_POLY1305_SHA256", bean.getValidCiphers(true, "TLSv1.3")[2]);
        assertEquals(0, bean.getValidCiphers(true, "SSLv3").length);
        String[] bad = {"SSLv3", "TLS_RSA_WITH_AES_128_CBC_SHA", "sometimes", "crl", "/none", "host name"};
        assertEquals("[TLSv1, TLSv1.1, TLSv1.2]",
                bean.getValidVersions(true, new String[] {bad[1]}).keySet().toString());
        // Runs bad.length + 1 rounds. Round i puts bad[i] into one setting and expects an
        // exception whose message contains it; the last round, all valid, must pass, and an
        // assertEquals failure there is an Error, which the catch does not swallow.
        for (int i = 0; i <= bad.length; i++) {
            SSLConfigProperties config = new SSLConfigProperties();
            config.setSSLVersions(i == 0 ? "TLSv1.3 SSLv3" : "TLSv1.3");
            // Round 1 pairs a CBC cipher with TLSv1.3 alone, which does not support it.
            config.setCiphers(i == 1 ? bad[1] : "TLS_AES_128_GCM_SHA256");
            config.setAuthenticationType(i == 2 ? bad[2] : "require");
            config.setCertValidation(i == 3 ? bad[3] : "chain");
            config.setKeyStore(i == 4 ? bad[4] : folder.getRoot().getPath());
            // Round 5 leaves the verifier null; the message "No host name verifier" contains "host
            // name".
            config.setHostNameVerifier(i == 5 ? null : "strict");
            try {
                bean.validate(config, true, true);
                assertEquals(bad.length, i);
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage().contains(bad[i]));
            }
        }
    }
}
