/* Stand-in for the host framework's type of a bean with state to load and save. */
package oracle.as.jmx.framework;

public interface StateManagementProvider {
}
