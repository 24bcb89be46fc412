/*
 * Predicate over one cost query's context, given to registered runtime modifiers as their
 * condition.
 */
package renvabex.api;

@FunctionalInterface
public interface ModifierCondition {
    boolean test(CostContext context);
}
