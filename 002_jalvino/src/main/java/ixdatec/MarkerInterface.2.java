package ixdatec;

public interface MarkerInterface {
}
