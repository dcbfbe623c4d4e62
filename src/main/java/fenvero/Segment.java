/*
 * Models one node of a circular doubly linked list of byte chunks. Each node holds readable bytes
 * data[pos, limit) in an array of at most 8192 bytes. Segments made by sharedCopy can point at the
 * same array, and only a segment marked owner may be written into. writeTo moves bytes into a sink
 * segment, compacting the sink when that makes room. pop and push unlink and insert nodes in the
 * ring.
 */
package fenvero;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public boolean owner;
    public Segment next;
    public Segment prev;

    public Segment() {
        // A new segment owns an empty array: pos and limit both start at 0.
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        Intrinsics.checkNotNull(data, "data");
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    public final void writeTo(Segment sink, int byteCount) {
        Intrinsics.checkNotNull(sink, "sink");
        if (!sink.owner) {
            throw new IllegalStateException("only owner can write".toString());
        } else {
            // Compaction example: sink pos 6000, limit 8000, byteCount 1000 gives 9000 > 8192. The
            // unread span is 2000, and 2000 + 1000 fits, so the 2000 bytes move to index 0, limit
            // becomes 2000, and the append ends at 3000.
            if (sink.limit + byteCount > 8192) {
                if (sink.shared) {
                    // A shared array may be read through other segments, so its bytes cannot be
                    // moved.
                    throw new IllegalArgumentException();
                }

                if (sink.limit + byteCount - sink.pos > 8192) {
                    throw new IllegalArgumentException();
                }

                // Move the sink's unread bytes to the start of its array to make room.
                byte[] source = sink.data;
                byte[] destination = sink.data;
                int startIndex = sink.pos;

                ArraysKt.copyInto(source, destination, 0, startIndex, sink.limit);
                sink.limit = sink.limit - sink.pos;
                sink.pos = 0;
            }
            // Caller must keep byteCount within this segment's readable bytes (limit - pos); that
            // is not checked here.
            ArraysKt.copyInto(this.data, sink.data, sink.limit, this.pos, this.pos + byteCount);
            sink.limit += byteCount;
            this.pos += byteCount;
        }
    }

    public final Segment sharedCopy() {
        // Marking the original as shared stops later compaction of the array. The copy is not an
        // owner, so it can never be a write target.
        this.shared = true;
        return new Segment(this.data, this.pos, this.limit, true, false);
    }

    // Unlinks this segment and returns the following one, or null if it was the only one.
    public final Segment pop() {
        // next == this means this was the only node in the ring.
        Segment result = next == this ? null : next;

        Segment previous = prev;

        Intrinsics.checkNotNull(previous);
        previous.next = next;
        Segment following = next;
        Intrinsics.checkNotNull(following);
        following.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /**
     * Inserts segment right after this one and returns it. This node must already be linked, since
     * next is dereferenced.
     */
    public final Segment push(Segment segment) {
        Intrinsics.checkNotNull(segment, "segment");
        segment.prev = this;
        segment.next = next;
        Segment following = next;
        Intrinsics.checkNotNull(following);
        following.prev = segment;
        next = segment;
        return segment;
    }
}
