/*
 * Byte segments, normally 8192 bytes, that link into a circular doubly linked list and hold unread
 * bytes from pos up to limit. Only owners accept writes; share() hands out a non-owning view of
 * the same array and marks the original shared. push and pop splice segments into and out of a
 * ring.
 */
package ixdatec;

import kotlin.collections.ArraysKt;

public final class SegmentBuffer {
    public final byte[] data;
    public boolean owner;
    public int pos;
    public SegmentBuffer prev;
    public boolean shared;
    public SegmentBuffer next;
    public int limit;

    public SegmentBuffer() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public SegmentBuffer(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /* Moves byteCount bytes into sink, compacting sink's data to the front when it would overflow. */
    public final void transferTo(SegmentBuffer sink, int byteCount) {
        if (sink.owner) {
            if (sink.limit + byteCount <= 8192) {
            } else if (sink.shared) {
                // A shared array is also read through other segments' pos and limit, so it is
                // never shifted and the write is refused.
                throw new IllegalArgumentException();
            } else if ((sink.limit + byteCount) - sink.pos > 8192) {
                // Compaction cannot help when the unread bytes plus byteCount exceed the 8192-byte
                // array.
                throw new IllegalArgumentException();
            } else {
                // Example: pos 6000, limit 8000, byteCount 1000 would end at 9000 but needs only
                // 3000, so the unread bytes move to index 0, limit becomes 2000 and the copy lands
                // there.
                byte[] sinkData = sink.data;
                ArraysKt.copyInto(sinkData, sinkData, 0, sink.pos, sink.limit);
                sink.limit -= sink.pos;
                sink.pos = 0;
            }
            byte[] source = this.data;
            byte[] target = sink.data;
            int sinkLimit = sink.limit;
            int start = this.pos;
            ArraysKt.copyInto(source, target, sinkLimit, start, start + byteCount);
            sink.limit += byteCount;
            this.pos += byteCount;
            return;
        }
        throw new IllegalStateException("only owner can write".toString());
    }

    public final SegmentBuffer share() {
        this.shared = true;
        return new SegmentBuffer(this.data, this.pos, this.limit, true, false);
    }

    public final SegmentBuffer pop() {
        SegmentBuffer nextSegment = this.next;
        // A segment linked only to itself is the last one, so pop returns null rather than itself.
        SegmentBuffer result = nextSegment == this ? null : nextSegment;
        SegmentBuffer prevSegment = this.prev;
        prevSegment.next = this.next;
        SegmentBuffer followingSegment = this.next;
        followingSegment.prev = this.prev;
        this.next = null;
        this.prev = null;
        return result;
    }

    public final SegmentBuffer push(SegmentBuffer segment) {
        segment.prev = this;
        segment.next = this.next;
        SegmentBuffer nextSegment = this.next;
        nextSegment.prev = segment;
        this.next = segment;
        return segment;
    }
}
