/*
 * Linked node: getItem returns this node's IntRange, and next returns the following node.
 */
package jalvino;

public interface ChainedItem {

  IntRange getItem();

  ChainedItem next();
}
