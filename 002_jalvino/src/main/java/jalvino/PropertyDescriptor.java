package jalvino;

/**
 * Describes a property, including whether it is const or lateinit.
 */
public interface PropertyDescriptor<V> extends CallableDescriptor<V> {
    boolean isConst();
    boolean isLateinit();
    
    interface Base extends MemberAccessor {
    }
}
