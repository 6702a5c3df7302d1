/*
 * Immutable value holding one int event type. Equality, hashing and the text form all derive from
 * that single field, so two events with the same type are interchangeable as map keys or set
 * members.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CaptureEvent {

    public final int type;

    public CaptureEvent(int type) {
        super();
        this.type = type;
    }

    @Override
    @NotNull
    public String toString() {
        return "CaptureEvent(type=" + this.type + ")";
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.type);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference short-circuits to true. Otherwise only another CaptureEvent with an
        // equal type matches, and null or any other class gives false.
        if (this != other) {
            if (other instanceof CaptureEvent) {
                CaptureEvent event = (CaptureEvent)other;
                if (this.type == event.type) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

}
