/* Stand-in for the SSL-configuration library's type of a server's SSL bean. */
package oracle.security.sslconfig.mbean;

public interface SSLServer {
}
