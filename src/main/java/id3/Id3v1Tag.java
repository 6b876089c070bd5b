/*
 * Holds the fields of a fixed 128-byte ID3v1 block. The parsing constructor checks the length and
 * the TAG marker, then slices fixed Latin-1 fields, trims trailing spaces and NULs, and decodes
 * the genre and an optional track number. The no-argument constructor leaves every text field null
 * and the genre at -1. Equality and hash cover all seven fields.
 */
package id3;

public final class Id3v1Tag {
    public String album;
    public String artist;
    public String comment;
    public int genre;
    public String title;
    public String track;
    public String year;

    public Id3v1Tag() {
        this.track = null;
        this.artist = null;
        this.title = null;
        this.album = null;
        this.year = null;
        this.genre = -1;
        this.comment = null;
    }

    public Id3v1Tag(byte[] buf) throws InvalidTagException {
        this.track = null;
        this.artist = null;
        this.title = null;
        this.album = null;
        this.year = null;
        this.genre = -1;
        this.comment = null;
        if (buf.length != 128) {
            throw new InvalidTagException("Buffer length wrong");
        }
        if (!"TAG".equals(Id3Utils.readLatin1String(buf, 0, 3))) {
            throw new InvalidTagException();
        }
        // Field offsets: title 3–32, artist 33–62, album 63–92, year 93–96, and the comment from
        // 97.
        this.title = Id3Utils.trimTrailing(Id3Utils.readLatin1String(buf, 3, 30));
        this.artist = Id3Utils.trimTrailing(Id3Utils.readLatin1String(buf, 33, 30));
        this.album = Id3Utils.trimTrailing(Id3Utils.readLatin1String(buf, 63, 30));
        this.year = Id3Utils.trimTrailing(Id3Utils.readLatin1String(buf, 93, 4));
        // Masked to 0–255. The value 255 is stored as -1, the same as the no-argument default, so
        // "no genre" compares equal in both.
        this.genre = buf[127] & 255;
        if (this.genre == 255) {
            this.genre = -1;
        }
        // A nonzero byte 125 means the comment uses all 30 bytes and there is no track. Otherwise
        // byte 125 is a zero separator, byte 126 holds the track, and the comment shrinks to 28
        // bytes.
        if (buf[125] != 0) {
            this.comment = Id3Utils.trimTrailing(Id3Utils.readLatin1String(buf, 97, 30));
            this.track = null;
            return;
        }
        this.comment = Id3Utils.trimTrailing(Id3Utils.readLatin1String(buf, 97, 28));
        byte tn = buf[126];
        // Track byte 0 gives "" rather than null, so this layout without a track is not equal to
        // the 30-byte-comment layout. Other bytes are read unsigned: 7 gives "7" and 0xC8 gives
        // "200".
        if (tn == 0) {
            this.track = "";
        } else {
            this.track = Integer.toString(tn & 255);
        }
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
        Id3v1Tag other = (Id3v1Tag) obj;
        if (this.album == null) {
            if (other.album != null) {
                return false;
            }
        } else if (!this.album.equals(other.album)) {
            return false;
        }
        if (this.artist == null) {
            if (other.artist != null) {
                return false;
            }
        } else if (!this.artist.equals(other.artist)) {
            return false;
        }
        if (this.comment == null) {
            if (other.comment != null) {
                return false;
            }
        } else if (!this.comment.equals(other.comment)) {
            return false;
        }
        if (this.genre != other.genre) {
            return false;
        }
        if (this.title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!this.title.equals(other.title)) {
            return false;
        }
        if (this.track == null) {
            if (other.track != null) {
                return false;
            }
        } else if (!this.track.equals(other.track)) {
            return false;
        }
        if (this.year == null) {
            return other.year == null;
        }
        return this.year.equals(other.year);
    }

    @Override
    public final int hashCode() {
        // 31-based hash seeded with 1 over album, artist, comment, genre, title, track and year,
        // in that order.
        int hashCode = ((((this.album == null ? 0 : this.album.hashCode()) + 31) * 31) + (this.artist == null ? 0 : this.artist.hashCode())) * 31;
        return ((((((((hashCode + (this.comment == null ? 0 : this.comment.hashCode())) * 31) + this.genre) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + (this.track == null ? 0 : this.track.hashCode())) * 31) + (this.year == null ? 0 : this.year.hashCode());
    }
}
