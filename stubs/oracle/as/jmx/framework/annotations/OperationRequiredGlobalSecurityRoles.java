/* Stand-in for the host framework's annotation of the roles that may call an operation. */
package oracle.as.jmx.framework.annotations;

public @interface OperationRequiredGlobalSecurityRoles {
    GlobalSecurityRole[] value();
}
