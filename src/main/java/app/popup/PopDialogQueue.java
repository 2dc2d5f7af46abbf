/*
 * Serializes popup dialogs: addDialog only queues, and scheduleShowNext shows the lowest priority
 * number unless a dialog is already showing. Each shown dialog's dismiss listener clears it and
 * calls scheduleShowNext, so the queue drains one dialog at a time.
 */
package app.popup;

import android.app.Dialog;

import java.util.PriorityQueue;

/** Shows queued dialogs one at a time, lowest priority number first. */
public class PopDialogQueue {
    private static final PopDialogQueue INSTANCE = new PopDialogQueue();
    /**
     * Equal priorities come out in no guaranteed order.
     */
    private final PriorityQueue<DialogParam> queue = new PriorityQueue<>((a, b) -> Integer.compare(a.priority, b.priority));
    private Dialog showing;

    public static PopDialogQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void addDialog(DialogParam param) {
        queue.add(param);
    }

    public synchronized void scheduleShowNext() {
        if (showing != null && showing.isShowing()) return;
        DialogParam next = queue.poll();
        showing = next == null ? null : next.dialog;
        // A param with no dialog is used up here, and nothing shows until the next call.
        if (showing == null) return;
        // This replaces any dismiss listener the dialog already had.
        showing.setOnDismissListener(d -> {
            synchronized (PopDialogQueue.this) {
                showing = null;
            }
            scheduleShowNext();
        });
        showing.show();
    }

    public static class DialogParam {
        final Dialog dialog;
        final int priority;

        DialogParam(Dialog dialog, int priority) {
            this.dialog = dialog;
            this.priority = priority;
        }

        public static class DialogParamBuilder {
            private Dialog dialog;
            private int priority;

            public DialogParamBuilder setDialog(Dialog dialog) {
                this.dialog = dialog;
                return this;
            }

            public DialogParamBuilder setPriority(int priority) {
                this.priority = priority;
                return this;
            }

            /**
             * An unset priority is 0.
             */
            public DialogParam build() {
                return new DialogParam(dialog, priority);
            }
        }
    }
}
