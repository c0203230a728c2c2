package obfuscated;

import java.io.Serializable;

/** A call as the app hands it around: its direction, type, the other side's name and the number dialled. */
public class CallData implements Serializable {
    private CallDirection direction;
    private final CallType callType;
    private final String displayName;
    private String destNumber;

    public CallData(CallDirection direction, CallType callType, String displayName) {
        this.direction = direction;
        this.callType = callType;
        this.displayName = displayName;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public void setDirection(CallDirection direction) {
        this.direction = direction;
    }

    public CallType getCallType() {
        return callType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDestNumber(String destNumber) {
        this.destNumber = destNumber;
    }
}
