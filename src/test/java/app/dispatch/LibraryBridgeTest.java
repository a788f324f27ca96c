/*
 * Checks Kotlin helpers from Java: conversion between executors and coroutine dispatchers in both
 * directions, the delay source for the main dispatcher, byte and short bit operations, and lookup
 * of regex groups by name. Each test builds its inputs inline and asserts on return values or on
 * which thread ran the work.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.groups.GroupsKt;
import app.mivenia.MiveNiaKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.MatchGroupCollection;
import kotlin.text.Regex;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.junit.Test;

/** The Kotlin library pieces: executor/dispatcher bridging, main delay, bit operations, named groups. */
public class LibraryBridgeTest {

    @Test
    public void executorAndDispatcherConvertBothWaysAndRunWork() throws Exception {
        // A separate single worker thread, so the dispatched block must run off the test thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        try {
            ExecutorCoroutineDispatcher fromService = ExecutorsKt.asCoroutineDispatcher(service);
            // Converting to a dispatcher and back returns the very same executor, not a new
            // wrapper.
            assertSame(service, ExecutorsKt.asExecutor(fromService));
            CountDownLatch ran = new CountDownLatch(1);
            Thread[] runner = new Thread[1];
            fromService.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                runner[0] = Thread.currentThread();
                ran.countDown();
            });
            // This waits up to ten seconds, and the latch also makes runner[0] visible to this
            // thread before it is read.
            assertTrue(ran.await(10, TimeUnit.SECONDS));
            assertNotSame(Thread.currentThread(), runner[0]);
        } finally {
            // Shut down in finally so a failed assertion does not leave the worker thread running.
            service.shutdown();
        }

        // An executor that runs work on the caller's thread, which round-trips to itself as well.
        Executor plain = Runnable::run;
        assertSame(plain, ExecutorsKt.asExecutor(ExecutorsKt.asCoroutineDispatcher(plain)));

        List<Runnable> dispatched = new ArrayList<>();
        // Records each block and runs it inline, so the executor's work can be checked at once,
        // with no waiting.
        CoroutineDispatcher dispatcher = new CoroutineDispatcher() {
            @Override
            public void dispatch(CoroutineContext context, Runnable block) {
                dispatched.add(block);
                block.run();
            }
        };
        Executor executor = ExecutorsKt.asExecutor(dispatcher);
        List<String> work = new ArrayList<>();
        Runnable job = () -> work.add("done");
        executor.execute(job);
        // The executor passes the same Runnable to dispatch, not a wrapper around it.
        assertEquals(List.of(job), dispatched);
        assertEquals(List.of("done"), work);
        assertSame(dispatcher, ExecutorsKt.asCoroutineDispatcher(executor));
        // Unconfined needs no dispatch: its executor runs the work at once, on this thread.
        Thread[] caller = new Thread[1];
        ExecutorsKt.asExecutor(Dispatchers.getUnconfined()).execute(() -> caller[0] = Thread.currentThread());
        assertSame(Thread.currentThread(), caller[0]);

        // Without the kotlinx.coroutines.main.delay property, delays use the default executor.
        assertSame(DefaultExecutor.INSTANCE, MainDelay.getMainDelay());
    }

    @Test
    public void bitOperationsKeepTheLowBits() {
        assertEquals((byte) 0x81, MiveNiaKt.orByte((byte) 0x80, (byte) 0x01));
        assertEquals((byte) 0x08, MiveNiaKt.andByte((byte) 0x0C, (byte) 0x0A));
        assertEquals((byte) 0x06, MiveNiaKt.xorByte((byte) 0x0C, (byte) 0x0A));
        // Each result is narrowed to the operand type: the inverse of 0x0F as an int is
        // 0xFFFFFFF0, and its low byte is 0xF0.
        assertEquals((byte) 0xF0, MiveNiaKt.invByte((byte) 0x0F));
        assertEquals((short) 0x8001, MiveNiaKt.orShort((short) 0x8000, (short) 1));
        // 0x0300 AND 0x0500 is 0x0100, because only bit 8 is common to both, and their XOR is
        // 0x0600.
        assertEquals((short) 0x0100, MiveNiaKt.andShort((short) 0x0300, (short) 0x0500));
        assertEquals((short) 0x0600, MiveNiaKt.xorShort((short) 0x0300, (short) 0x0500));
        assertEquals((short) 0xFF00, MiveNiaKt.invShort((short) 0x00FF));
    }

    @Test
    public void namedGroupLookupFindsTheGroup() {
        // Both groups match: 12963 fills the five digits and Mon fills the word characters after
        // the dash.
        MatchGroupCollection groups = new Regex("(?<train>\\d{5})-(?<day>\\w+)")
                .find("runs 12963-Mon", 0).getGroups();
        assertEquals("12963", GroupsKt.getGroupByName(groups, "train").getValue());
        assertEquals("Mon", GroupsKt.getGroupByName(groups, "day").getValue());
        // Only the second alternative matched, so group a exists in the pattern but has no value,
        // and lookup returns null.
        MatchGroupCollection optional = new Regex("(?<a>x)|(?<b>y)").find("y", 0).getGroups();
        assertNull(GroupsKt.getGroupByName(optional, "a"));
    }
}
