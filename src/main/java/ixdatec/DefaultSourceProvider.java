/*
 * Source provider that ignores its constructor argument; source() always returns null.
 */
package ixdatec;

/** 源提供者，source() 返回 null */
public class DefaultSourceProvider implements SourceProvider {
    public DefaultSourceProvider(Source source) {}

    @Override
    public Source source() {
        return null;
    }
}
