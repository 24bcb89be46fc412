/*
 * Returns a factor for one cost query, used where a fixed multiplier is not enough.
 */
package renvabex.api;

@FunctionalInterface
public interface DynamicMultiplier {
    double getMultiplier(CostContext context);
}
