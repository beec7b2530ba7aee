/*
 * Pairs a stage code with an outcome code and converts the pair to a TransferState. toJobStatus
 * passes both codes through LayoutModes.ordinalOf before comparing them, but equality uses the raw
 * ints, so two states are equal exactly when both raw codes match.
 */
package app.transfer;

import java.util.Objects;

import app.util.LayoutModes;

public final class JobState {
    public final int stage;
    public final int outcome;

    public JobState(int stage, int outcome) {
        this.stage = stage;
        this.outcome = outcome;
    }

    /**
     * Checks run in order: stage ordinal 1 gives WAITING, 2 gives RUNNING, and 3 picks a completed
     * or canceled state by outcome. Any other stage, or stage 3 with an outcome ordinal outside 0
     * to 3, falls through to INITIAL.
     */
    public static TransferState toJobStatus(JobState state) {
        int stage = LayoutModes.ordinalOf(state.stage);
        if (stage == 1) {
            return TransferState.WAITING;
        }
        if (stage == 2) {
            return TransferState.RUNNING;
        }
        if (stage == 3) {
            // A raw outcome of 0 counts as a failure before ordinalOf is consulted.
            if (state.outcome == 0) {
                return TransferState.COMPLETED_FAILURE;
            }
            int outcome = LayoutModes.ordinalOf(state.outcome);
            if (outcome == 0) {
                return TransferState.COMPLETED_SUCCESS;
            }
            if (outcome == 1) {
                return TransferState.COMPLETED_FAILURE;
            }
            if (outcome == 2) {
                return TransferState.COMPLETED_SKIP;
            }
            if (outcome == 3) {
                return TransferState.CANCELED;
            }
        }
        return TransferState.INITIAL;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof JobState) {
            JobState o = (JobState) other;
            return this.stage == o.stage && this.outcome == o.outcome;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(LayoutModes.hashKey(this.stage), LayoutModes.hashKey(this.outcome));
    }
}
