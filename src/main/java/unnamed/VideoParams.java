/*
 * Holds the output format, video codec and orientation hint for a MediaRecorder setup, plus a MIME
 * type derived once from the format in the constructor. Equality, hashing and toString use only
 * the three ints.
 */
package unnamed;

import android.media.MediaRecorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoParams {
    /**
     * outputFormat and videoCodec can be reassigned, but mimeType keeps the value computed at
     * construction.
     */
    public int outputFormat;
    public int videoCodec;
    public final int displayOrientationHint;
    @NotNull
    public final String mimeType;

    public VideoParams(int outputFormat, int videoCodec, int displayOrientationHint) {
        this.outputFormat = outputFormat;
        this.videoCodec = videoCodec;
        this.displayOrientationHint = displayOrientationHint;
        // WEBM gives "video/webm"; every other format, MPEG_4 included, gives "video/mp4".
        this.mimeType = this.outputFormat == MediaRecorder.OutputFormat.WEBM ? "video/webm" : "video/mp4";
    }

    @Override
    @NotNull
    public String toString() {
        return "VideoParams(outputFormat=" + this.outputFormat + ", videoCodec=" + this.videoCodec + ", displayOrientationHint=" + this.displayOrientationHint + ")";
    }

    @Override
    public int hashCode() {
        // Uses a multiplier of 31; for example, (2, 5, 0) gives (2*31+5)*31+0 = 2077.
        return ((Integer.hashCode(this.outputFormat) * 31 + Integer.hashCode(this.videoCodec)) * 31 + Integer.hashCode(this.displayOrientationHint));
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference returns true at once; otherwise the other object must be a
        // VideoParams with all three ints equal.
        if (this != other) {
            if (other instanceof VideoParams) {
                VideoParams params = (VideoParams)other;
                if (this.outputFormat == params.outputFormat && this.videoCodec == params.videoCodec && this.displayOrientationHint == params.displayOrientationHint) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
