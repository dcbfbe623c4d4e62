/*
 * Marker interface that adds no members to SinkBase and gives byte sinks their own type.
 */
package ixdatec;

public interface ByteSinkBase extends SinkBase {
}
