/*
 * Exposes the SSL directives of a server configuration as a JMX bean. load parses the ConfigTree,
 * finds the first VirtualHost section of the root file and copies seven directives into an
 * SSLConfigProperties. The accessors read and change that object, and save writes the values back
 * into the section and rewrites the tree. A fixed table of protocol versions and their ciphers
 * answers the listing methods and drives validate. host and props start null and load sets both,
 * so load must run before any accessor or save.
 */
package oracle.ohs;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.*;

import javax.management.*;

import oracle.ohs.parser.*;
import oracle.security.sslconfig.client.utils.SSLConfigProperties;

/** Manages the SSL settings in the first VirtualHost section of a ConfigTree's root file. */
public class OHSSSLConfig implements OHSSSLConfigMXBean {

    /**
     * The index of each version here is the index of its cipher list in CIPHERS; getValidCiphers
     * and getValidVersions rely on that pairing.
     */
    private static final String[] VERSIONS = {"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
    /**
     * TLSv1 and TLSv1.1 share exactly this list, and the TLSv1.2 list starts with it.
     */
    private static final String CBC = "TLS_RSA_WITH_AES_128_CBC_SHA,TLS_RSA_WITH_AES_256_CBC_SHA";
    // The ciphers of each version, for both directions.
    private static final String[] CIPHERS = {CBC, CBC,
        CBC + ",TLS_RSA_WITH_AES_128_GCM_SHA256,TLS_RSA_WITH_AES_256_GCM_SHA384"
            + ",TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_AES_128_GCM_SHA256,TLS_AES_256_GCM_SHA384,TLS_CHACHA20_POLY1305_SHA256"};

    private ConfigTree tree;
    private String keyStoreDir;
    /**
     * The section found by load; save edits its directives in place.
     */
    private Container host;
    /**
     * The working values, replaced as a whole by load and by setSSLConfig, so changes made through
     * an older object no longer reach save.
     */
    private SSLConfigProperties props;

    /** Builds the bean over tree; the keystores are the entries of keyStoreDir. */
    public OHSSSLConfig(ConfigTree tree, String keyStoreDir) {
        this.tree = tree;
        this.keyStoreDir = keyStoreDir;
    }

    public void load() throws Exception {
        tree.parse();
        Container global = tree.getGlobalContainer();
        host = global == null ? null : global.getContainer("VirtualHost");
        if (host == null) {
            throw new Exception("No VirtualHost section in " + tree.getRootfile());
        }
        // Fresh props on each load, so values set before a reload are dropped.
        props = new SSLConfigProperties();
        // A missing SSLEngine gives null and so false; the other missing directives leave their
        // attributes null.
        setSSLEnabled("on".equalsIgnoreCase(value("SSLEngine")));
        setSSLVersions(value("SSLProtocol"));
        setCiphers(value("SSLCipherSuite"));
        setAuthenticationType(value("SSLVerifyClient"));
        setKeyStore(value("SSLWallet"));
        setCertValidation(value("SSLCARevocationCheck"));
        setCertValidationPath(value("SSLCARevocationPath"));
    }

    /**
     * Looks only among the section's direct children, ignoring case and taking the first match;
     * null when absent.
     */
    private String value(String name) {
        Directive directive = host.getDirective(name);
        return directive == null ? null : directive.getValue();
    }

    public void save() throws Exception {
        // The flag is always written as on or off, so after a save the section holds an SSLEngine
        // directive.
        put("SSLEngine", isSSLEnabled() ? "on" : "off");
        put("SSLProtocol", getSSLVersions());
        put("SSLCipherSuite", getCiphers());
        put("SSLVerifyClient", getAuthenticationType());
        put("SSLWallet", getKeyStore());
        put("SSLCARevocationCheck", getCertValidation());
        put("SSLCARevocationPath", getCertValidationPath());
        tree.write();
    }

    /**
     * Updates the first directive of that name or appends one at the end of the section; a null
     * value changes nothing, so clearing an attribute does not remove its directive.
     */
    private void put(String name, String value) {
        Directive directive = host.getDirective(name);
        if (directive != null && value != null) {
            directive.setValue(value);
        } else if (value != null) {
            host.addDirective(name, value);
        }
    }

    public HashMap<String, String> listKeyStoreNames() {
        HashMap<String, String> names = new HashMap<String, String>();
        // listFiles gives null when the folder does not exist or cannot be read, and the loop test
        // then returns an empty map; subfolders are listed like files.
        File[] files = new File(keyStoreDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            names.put(files[i].getName(), files[i].getPath());
        }
        return names;
    }

    /**
     * Gives 9 names: the 6 of TLSv1.2, whose list starts with the 2 CBC ciphers of TLSv1 and
     * TLSv1.1, plus the 3 of TLSv1.3.
     */
    public String[] listAllCiphers(boolean inbound) {
        // TLSv1.2 holds the ciphers of the versions before it.
        return (CIPHERS[2] + "," + CIPHERS[3]).split(",");
    }

    /**
     * Every version supports at least one of these ciphers, so all four come back with their
     * labels.
     */
    public HashMap<String, String> listAllVersions(boolean inbound) {
        return getValidVersions(inbound, listAllCiphers(inbound));
    }

    public String[] getValidCiphers(boolean inbound, String version) {
        // Version names match exactly, case included; an unknown one such as SSLv3 gives an empty
        // array.
        int i = Arrays.asList(VERSIONS).indexOf(version);
        return i < 0 ? new String[0] : CIPHERS[i].split(",");
    }

    /** Maps each version that supports one of the ciphers to its label, TLSv1.2 to TLS 1.2. */
    public HashMap<String, String> getValidVersions(boolean inbound, String[] ciphers) {
        // LinkedHashMap keeps the table's order, oldest version first. Example:
        // TLS_RSA_WITH_AES_128_CBC_SHA is in the first three lists, giving TLSv1, TLSv1.1 and
        // TLSv1.2.
        HashMap<String, String> versions = new LinkedHashMap<String, String>();
        for (int i = 0; i < VERSIONS.length; i++) {
            if (!Collections.disjoint(Arrays.asList(ciphers), Arrays.asList(CIPHERS[i].split(",")))) {
                versions.put(VERSIONS[i], VERSIONS[i].replace("v", " "));
            }
        }
        return versions;
    }

    public String[] getValidAuthenticationType(boolean inbound) {
        return new String[] {"none", "optional", "require"};
    }

    public String[] getValidCertValidation() {
        return new String[] {"none", "chain", "leaf"};
    }

    /**
     * Throws at the first broken rule. It checks the versions, then each cipher against the listed
     * versions, then the authentication type, certificate validation, keystore and host name
     * verifier, in that order; a null authentication type or certificate validation passes.
     */
    public void validate(SSLConfigProperties config, boolean checkCertificate,
                         boolean checkHostName) throws Exception {
        List<String> versions = words(config.getSSLVersions());
        for (String version : versions) {
            check(version, VERSIONS, "SSL version");
        }
        for (String cipher : words(config.getCiphers())) {
            // A cipher passes when at least one listed version supports it, so with no versions
            // listed every cipher fails. Example: TLS_RSA_WITH_AES_128_CBC_SHA against TLSv1.3
            // alone throws.
            if (Collections.disjoint(versions, getValidVersions(true, new String[] {cipher}).keySet())) {
                throw new Exception("Cipher " + cipher + " fits none of " + versions);
            }
        }
        check(config.getAuthenticationType(), getValidAuthenticationType(true), "authentication type");
        check(config.getCertValidation(), getValidCertValidation(), "certificate validation");
        // Only existence is checked, so a folder path passes too.
        if (checkCertificate && (config.getKeyStore() == null || !new File(config.getKeyStore()).exists())) {
            throw new Exception("No keystore at " + config.getKeyStore());
        }
        if (checkHostName && config.getHostNameVerifier() == null) {
            throw new Exception("No host name verifier");
        }
    }

    private static List<String> words(String value) {
        // Splits on runs of spaces and commas, so "TLSv1.2,TLSv1.3" and "TLSv1.2 TLSv1.3" give the
        // same words; null gives none, while a blank string gives one empty word, which the
        // version check rejects.
        return Arrays.asList(value == null ? new String[0] : value.trim().split("[\\s,]+"));
    }

    private static void check(String value, String[] valid, String what) throws Exception {
        // Null counts as valid; matching is exact and case-sensitive.
        if (value != null && !Arrays.asList(valid).contains(value)) {
            throw new Exception("Unknown " + what + ": " + value);
        }
    }

    public boolean isJavaComponent() { return false; }
    public boolean isInboundConfiguration() { return true; }
    /**
     * Replaces the working values without touching the file; save writes them back once load has
     * set host.
     */
    public void setSSLConfig(SSLConfigProperties sslProperties) { props = sslProperties; }
    public SSLConfigProperties getSSLConfig() { return props; }
    public void setSSLEnabled(boolean value) { props.setSSLEnabled(value); }
    public boolean isSSLEnabled() { return props.isSSLEnabled(); }
    public void setCertValidation(String value) { props.setCertValidation(value); }
    public String getCertValidation() { return props.getCertValidation(); }
    public void setCertValidationPath(String value) { props.setCertValidationPath(value); }
    public String getCertValidationPath() { return props.getCertValidationPath(); }
    /**
     * The verifier lives only in props: load does not read it and save writes no directive for it.
     */
    public void setHostNameVerifier(String value) { props.setHostNameVerifier(value); }
    public void setSSLVersions(String value) { props.setSSLVersions(value); }
    public String getSSLVersions() { return props.getSSLVersions(); }
    public void setCiphers(String value) { props.setCiphers(value); }
    public String getCiphers() { return props.getCiphers(); }
    public void setAuthenticationType(String value) { props.setAuthenticationType(value); }
    public String getAuthenticationType() { return props.getAuthenticationType(); }
    public void setKeyStore(String value) { props.setKeyStore(value); }
    public String getKeyStore() { return props.getKeyStore(); }

    /** Starts the bean on a conf file and a keystore folder, over HTTP when a base URL follows. */
    public static void main(String[] args) throws Exception {
        // args[0] names the conf file and args[1] the keystore folder; a third argument is the
        // base URL that file names are appended to.
        FileHandler fh = args.length > 2 ? new HttpFileHandler(args[2]) : new FileSystemFileHandler();
        ConfigTree tree = new ConfigTree(args[0], fh);
        OHSSSLConfig bean = new OHSSSLConfig(tree, args[1]);
        bean.load();
        tree.print();
        // StandardMBean exposes the bean through the OHSSSLConfigMXBean interface under one fixed
        // object name.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(bean,
                OHSSSLConfigMXBean.class), new ObjectName("oracle.ohs:type=OHSSSLConfig"));
        System.out.println("OHSSSLConfig ready");
        // Keeps main from returning, so the process stays up with the bean registered.
        Thread.sleep(Long.MAX_VALUE);
    }
}
