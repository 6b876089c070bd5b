/*
 * Collects ID3 frames that share one frame id in an insertion-ordered list. Equality and hash
 * cover both the id and the list, so two groups match only when they hold equal frames in the same
 * order.
 */
package id3;

import java.util.ArrayList;

public final class FrameGroup {
    public String frameId;
    public ArrayList<Id3Frame> frames;

    public FrameGroup(String frameId) {
        this.frameId = frameId;
        this.frames = new ArrayList<>();
    }

    public final void addFrame(Id3Frame frame) {
        this.frames.add(frame);
    }

    @Override
    public final String toString() {
        // Prints the id and the frame count, for example "TALB: 2", and not the frame contents.
        return this.frameId + ": " + this.frames.size();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FrameGroup other = (FrameGroup) obj;
        if (this.frames == null) {
            if (other.frames != null) {
                return false;
            }
        } else if (!this.frames.equals(other.frames)) {
            return false;
        }
        if (this.frameId == null) {
            return other.frameId == null;
        }
        return this.frameId.equals(other.frameId);
    }

    @Override
    public final int hashCode() {
        // Standard 31-based combination seeded with 1, computed as (31 + framesHash) * 31 +
        // idHash.
        return (((this.frames == null ? 0 : this.frames.hashCode()) + 31) * 31) + (this.frameId != null ? this.frameId.hashCode() : 0);
    }
}
