/* Stand-in for the SSL-configuration library's bean of SSL settings. */
package oracle.security.sslconfig.client.utils;

import java.io.Serializable;

public class SSLConfigProperties implements Serializable {

    private boolean sslEnabled;
    private String sslVersions, ciphers, authenticationType, keyStore, certValidation;
    private String certValidationPath, hostNameVerifier;

    public boolean isSSLEnabled() { return sslEnabled; }
    public void setSSLEnabled(boolean value) { sslEnabled = value; }
    public String getSSLVersions() { return sslVersions; }
    public void setSSLVersions(String value) { sslVersions = value; }
    public String getCiphers() { return ciphers; }
    public void setCiphers(String value) { ciphers = value; }
    public String getAuthenticationType() { return authenticationType; }
    public void setAuthenticationType(String value) { authenticationType = value; }
    public String getKeyStore() { return keyStore; }
    public void setKeyStore(String value) { keyStore = value; }
    public String getCertValidation() { return certValidation; }
    public void setCertValidation(String value) { certValidation = value; }
    public String getCertValidationPath() { return certValidationPath; }
    public void setCertValidationPath(String value) { certValidationPath = value; }
    public String getHostNameVerifier() { return hostNameVerifier; }
    public void setHostNameVerifier(String value) { hostNameVerifier = value; }
}
