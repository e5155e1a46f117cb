/* Stand-in for the host framework's security roles, which the host enforces. */
package oracle.as.jmx.framework.annotations;

public enum GlobalSecurityRole {
    Monitor, Operator
}
