/* Stand-in for the host framework's annotation of the roles that may call an operation. */
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OperationRequiredGlobalSecurityRoles {
    GlobalSecurityRole[] value();
}
