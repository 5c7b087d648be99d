/*
 * Stand-in for the Bugtags SDK's PipelineJob (com.bugtags.library, not served): a job that runs and tells its listener.
 */
package com.bugtags.library.issue.pipeline;

public abstract class PipelineJob {
    public interface StartListener {
        void onJobStart(PipelineJob job);
    }

    public interface ResultListener {
        void onJobDone(PipelineJob job);

        void onJobFailed(PipelineJob job);
    }

    private boolean cancelled;

    protected abstract boolean run();

    public void execute(ResultListener listener) {
        boolean ok = !cancelled && run();
        if (listener != null && !cancelled) {
            if (ok) {
                listener.onJobDone(this);
            } else {
                listener.onJobFailed(this);
            }
        }
    }

    public void cancel(boolean interrupt) {
        cancelled = true;
    }
}
