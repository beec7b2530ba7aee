/*
 * Immutable pair of a job id and an expiry flag, filled once by the constructor and never changed.
 */
package jobs;

/**
 * What one transfer history file tells: the job it belongs to and whether its newest entry has
 * expired.
 */
public final class JobResult {
    public final String jobId;
    public final boolean expired;

    public JobResult(String jobId, boolean expired) {
        this.jobId = jobId;
        this.expired = expired;
    }
}
