package ixdatec;

public interface ValueProvider {
    String getValue();
}
