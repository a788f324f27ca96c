/*
 * Checks Play-services task internals under Robolectric: a queue of success, failure and complete
 * dispatchers drained against a finished task, a continuation that chains to the task it returns,
 * and cancellation through a token listener. Handlers posted to the main thread run only when the
 * test idles the main looper, so each step idles it before asserting. Handler calls are recorded
 * in calls.
 */
package app.tasks.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Play-services task pieces: listener queue, dispatchers, continuation, token cancel. */
@RunWith(RobolectricTestRunner.class)
public class TaskPiecesTest {

    /**
     * The shared record of handler calls, cleared between runs.
     */
    private final List<String> calls = new ArrayList<>();

    /** Queues one dispatcher of each kind plus a canceled one on the main thread and drains with task. */
    private void drainOnMainThread(Task task) {
        // Posts to the main looper, which Robolectric holds until idled.
        MainThreadExecutor main = new MainThreadExecutor();
        TaskHandlerQueue queue = new TaskHandlerQueue();
        queue.enqueue(new SuccessDispatcher(main, r -> calls.add("success " + r
                + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""))));
        queue.enqueue(new FailureDispatcher(main, e -> calls.add("failure " + e.getMessage())));
        queue.enqueue(new CompleteDispatcher(main, t -> calls.add("complete " + t.isSuccessful())));
        SuccessDispatcher canceled = new SuccessDispatcher(main, r -> calls.add("canceled handler"));
        queue.enqueue(canceled);
        CompleteDispatcher canceledLater = new CompleteDispatcher(main, t -> calls.add("canceled after post"));
        queue.enqueue(canceledLater);
        // Canceled before the drain, so its handler never posts.
        canceled.cancel();
        queue.drain(task);
        // Canceled after the drain posted it, so the main-thread run must still skip it.
        canceledLater.cancel();
        // The main-thread executor defers every listener until the main looper runs.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // A second drain after the first has run; the expected lists show each handler only once.
        queue.drain(task);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queuedHandlersGetResultOrFailureOnTheirExecutor() {
        drainOnMainThread(Tasks.forResult("42"));
        // The success and complete handlers run on the main thread, and the failure handler does
        // not.
        assertEquals(List.of("success 42 on main", "complete true"), calls);

        calls.clear();
        drainOnMainThread(Tasks.forException(new IllegalStateException("down")));
        assertEquals(List.of("failure down", "complete false"), calls);

        calls.clear();
        drainOnMainThread(Tasks.forCanceled());
        // A canceled task fires neither success nor failure, and complete reports isSuccessful as
        // false.
        assertEquals(List.of("complete false"), calls);
    }

    private Task<Object> chain(Task<String> input, com.google.android.gms.tasks.SuccessContinuation<String, Object> next) {
        TaskSource source = new TaskSource();
        // The finished input goes straight to handle, and the direct executor runs the
        // continuation on this thread.
        new ContinuationListener<String, Object>(new DirectExecutor(), next, source).handle(input);
        // A TaskSource is canceled on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return source.getTask();
    }

    @Test
    public void continuationChainsToTheTaskItReturns() {
        // "a" plus "b" arrives as "ab" through the task the continuation returned.
        Task<Object> ok = chain(Tasks.forResult("a"), r -> Tasks.forResult(r + "b"));
        assertEquals("ab", ok.getResult());

        // The returned task's failure or cancellation is mirrored.
        IllegalStateException boom = new IllegalStateException("boom");
        assertSame(boom, chain(Tasks.forResult("a"), r -> Tasks.forException(boom)).getException());
        assertTrue(chain(Tasks.forResult("a"), r -> Tasks.forCanceled()).isCanceled());

        // A failed or canceled input never reaches the continuation.
        IllegalArgumentException bad = new IllegalArgumentException("bad");
        assertSame(bad, chain(Tasks.forException(bad), r -> { calls.add("ran"); return null; }).getException());
        assertTrue(chain(Tasks.forCanceled(), r -> { calls.add("ran"); return null; }).isCanceled());
        assertTrue(calls.isEmpty());

        // A continuation that throws or returns null fails the chained task.
        assertSame(boom, chain(Tasks.forResult("a"), r -> { throw boom; }).getException());
        // A null task from the continuation fails the chain with this NullPointerException and
        // message.
        Exception npe = chain(Tasks.forResult("a"), r -> null).getException();
        assertTrue(npe instanceof NullPointerException);
        assertEquals("Continuation returned null", npe.getMessage());
    }

    @Test
    public void tokenCancelCancelsTheTaskUnlessItFinished() {
        TaskSource source = new TaskSource();
        CancellationTokenSource token = new CancellationTokenSource();
        // Registered before cancel, so the request reaches the listener.
        token.getToken().onCanceledRequested(new CancelTokenListener(source));
        assertFalse(source.getTask().isComplete());
        token.cancel();
        // The cancel is applied on the main thread, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(source.getTask().isCanceled());

        TaskSource done = new TaskSource();
        done.setResult("kept");
        // A source that already holds a result refuses cancel, returns false and keeps the result
        // with no exception.
        assertFalse(done.cancel());
        assertEquals("kept", done.getTask().getResult());
        assertNull(done.getTask().getException());
    }
}
