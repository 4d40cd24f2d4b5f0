// Stand-in for RongCloud CallKit (io.rong.callkit): RongCallAction, why a call screen opens (outgoing, incoming, add member, resume).
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL(1), ACTION_INCOMING_CALL(2), ACTION_ADD_MEMBER(3), ACTION_RESUME_CALL(4);

    private final int value;

    RongCallAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant's name, so valueOf(getName()) gives it back. */
    public String getName() {
        return name();
    }
}
