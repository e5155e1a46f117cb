/*
 * Declares the management interface for an SSL configuration, joining StateManagementProvider and
 * SSLServer with operations to load and save state, list keystore names, query the cipher,
 * protocol-version, authentication-type and certificate-validation choices, validate an
 * SSLConfigProperties object, and read or write single attributes. The whole configuration can be
 * replaced through setSSLConfig or changed one attribute at a time through the set/get pairs.
 * Getters and query operations are annotated to require the Monitor or Operator global security
 * role, while setters, save, validate and setSSLConfig carry no role annotation here.
 */
package oracle.ohs;

import java.util.HashMap;

import oracle.as.jmx.framework.StateManagementProvider;
import oracle.as.jmx.framework.annotations.AttributeGetterRequiredGlobalSecurityRoles;
import oracle.as.jmx.framework.annotations.GlobalSecurityRole;
import oracle.as.jmx.framework.annotations.OperationRequiredGlobalSecurityRoles;
import oracle.security.sslconfig.client.utils.SSLConfigProperties;
import oracle.security.sslconfig.mbean.SSLServer;

public interface OHSSSLConfigMXBean extends StateManagementProvider, SSLServer{

    /**
     * Annotated for the Monitor or Operator role, unlike save below, which has no role annotation.
     */
    @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    public void load() throws Exception;

    public void save() throws Exception;

    /**
     * Returns a String-to-String map rather than an array, so each keystore name is paired with a
     * second string.
     */
    @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    public HashMap < String, String > listKeyStoreNames();

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    boolean isJavaComponent();

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    boolean isInboundConfiguration();

    /**
     * The inbound flag selects which direction's cipher list is returned.
     */
    @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String[] listAllCiphers(boolean inbound);

    @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    HashMap<String, String> listAllVersions(boolean inbound);

    /**
     * Narrows the ciphers to those valid for the given version string.
     */
    @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String[] getValidCiphers(boolean inbound, String version);

    /**
     * The counterpart of getValidCiphers: it takes a cipher array and returns the matching
     * versions as a map.
     */
    @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    HashMap<String, String> getValidVersions(boolean inbound, String[] ciphers);

    @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String[] getValidAuthenticationType(boolean inbound);

    /**
     * The two flags choose whether certificate and host-name checks are part of validation;
     * failures surface as the thrown Exception.
     */
    void validate(SSLConfigProperties config, boolean checkCertificate, boolean checkHostName) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String[] getValidCertValidation();

    /**
     * Takes the whole property set at once, as an alternative to the per-attribute setters below.
     */
    void setSSLConfig(SSLConfigProperties sslProperties) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    SSLConfigProperties getSSLConfig() throws Exception;

    // Attributes - start
    void setSSLEnabled(boolean value) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    boolean isSSLEnabled() throws Exception;

    void setCertValidation(String value) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String getCertValidation() throws Exception;

    void setCertValidationPath(String value) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String getCertValidationPath() throws Exception;

    /**
     * Unlike the other attributes, this setter has no matching getter in this interface.
     */
    void setHostNameVerifier(String value) throws Exception;

    /**
     * Takes one String, while listAllVersions and getValidVersions work with maps of versions.
     */
    void setSSLVersions(String value) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String getSSLVersions() throws Exception;

    void setCiphers(String value) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String getCiphers() throws Exception;

    void setAuthenticationType(String value) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String getAuthenticationType() throws Exception;

    void setKeyStore(String value) throws Exception;

    @AttributeGetterRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor, GlobalSecurityRole.Operator})
    String getKeyStore() throws Exception;

}
