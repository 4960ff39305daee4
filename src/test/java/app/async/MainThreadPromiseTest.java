/*
 * Robolectric tests of where MainThreadPromise callbacks run, and of cancelling work scheduled on
 * the default dispatcher. Both tests wait through DartSide.pumpUntil, which advances the main
 * looper's clock, so callbacks posted to the main thread run only while it pumps.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alralor.reader.DartSide;

import app.dispatch.Dispatcher;
import app.dispatch.Dispatchers;
import app.dispatch.impl.DefaultDispatcher;
import app.dispatch.impl.NamedDispatcher;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadPromiseTest {

    // Callbacks run on the dispatcher current at construction, else on the main thread.
    @Test
    public void callbacksRunOnTheMakersDispatcher() throws Exception {
        // A one-thread named dispatcher; the promise is built inside it, so this is the dispatcher
        // current at construction.
        final Dispatcher pool = new NamedDispatcher("promise_test", 1);
        final AtomicReference<MainThreadPromise<String, Exception, Void>> made = new AtomicReference<>();
        final AtomicReference<Dispatcher> ranOn = new AtomicReference<>();
        pool.execute(() -> made.set(new MainThreadPromise<>()));
        DartSide.pumpUntil(() -> made.get() != null);
        made.get().done(r -> ranOn.set(Dispatchers.current()));
        // Resolving from a plain background thread shows that the callback goes to the maker's
        // dispatcher, not to the resolving thread.
        new Thread(() -> made.get().resolve("x")).start();
        DartSide.pumpUntil(() -> ranOn.get() != null);
        assertSame(pool, ranOn.get());

        final AtomicReference<MainThreadPromise<String, Exception, Void>> plain = new AtomicReference<>();
        // Built on a raw thread with no dispatcher current, so callbacks fall back to the main
        // thread; join makes sure the promise exists before fail is attached.
        Thread maker = new Thread(() -> plain.set(new MainThreadPromise<>()));
        maker.start();
        maker.join();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        plain.get().fail(e -> onMain.set(Looper.myLooper() == Looper.getMainLooper()));
        pool.execute(() -> plain.get().reject(new Exception("no")));
        DartSide.pumpUntil(() -> onMain.get() != null);
        assertTrue(onMain.get());

        // A second settle is printed, not thrown.
        plain.get().resolve("late");
        // The state is still rejected, so the earlier reject won over the late resolve.
        assertTrue(plain.get().isRejected());
    }

    // A main-thread schedule can be cancelled before it runs; cancelling after it ran changes nothing.
    @Test
    public void scheduledWorkCancelsOnlyWhilePending() throws Exception {
        final AtomicReference<String> ran = new AtomicReference<>();
        Future<String> pending = DefaultDispatcher.getInstance().schedule(() -> {
            ran.set("pending");
            return "pending";
        }, 1, TimeUnit.SECONDS);
        // The main looper has not been pumped yet, so the 1 s delay cannot have passed and the
        // cancel succeeds.
        assertTrue(pending.cancel(false));
        Future<String> done = DefaultDispatcher.getInstance().schedule(() -> "done", 10, TimeUnit.MILLISECONDS);
        DartSide.pumpUntil(done::isDone);
        assertFalse(done.cancel(false));
        assertEquals("done", done.get());
        // Idling 2 s, well past the first task's delay, proves that the cancelled callable never
        // ran.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(null, ran.get());
    }
}
