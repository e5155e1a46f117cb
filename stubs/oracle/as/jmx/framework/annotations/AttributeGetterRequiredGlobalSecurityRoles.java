/* Stand-in for the host framework's annotation of the roles that may read an attribute. */
package oracle.as.jmx.framework.annotations;

public @interface AttributeGetterRequiredGlobalSecurityRoles {
    GlobalSecurityRole[] value();
}
