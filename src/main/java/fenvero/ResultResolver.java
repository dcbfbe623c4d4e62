/*
 * Declares a resolver that turns an array of module queries into one resolve result.
 */
package fenvero;

public interface ResultResolver extends BaseResolver {
    ResolveResult resolve(ModuleQuery[] queries);
}
