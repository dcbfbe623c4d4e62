package ixdatec;

public interface CosMarker {
}
