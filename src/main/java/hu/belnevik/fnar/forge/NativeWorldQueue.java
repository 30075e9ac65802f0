/*
 * Passes WorldEditor calls, given as a Method plus arguments, from one bound worker thread to the
 * server thread. invoke parks each call in a one-slot queue and blocks on its future, and pump
 * drains the queue on the server thread within a per-tick time budget. bind must name the worker
 * before it calls, or invoke rejects it. cancel stops the bridge by failing pending and held calls
 * and interrupting the worker.
 */
package hu.belnevik.fnar.forge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;

final class NativeWorldQueue {
	/**
	 * As an Error it passes through catch (Exception) handlers on its way out of the worker.
	 */
	static final class Cancelled extends Error {
	}

	private record Request(Method method, Object[] args, CompletableFuture<Object> result) {
	}

	/**
	 * Calls with these names skip the queue and run on the worker thread, including both getRandom
	 * overloads.
	 */
	private static final Set<String> PURE = Set.of("getRandom", "getSeed", "getTreasureManager", "getModLoader");
	private final MinecraftServer server;
	private final NativeWorldEditor target;
	/**
	 * Capacity one means at most one request waits in the queue.
	 */
	private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>(1);
	/**
	 * A request deferred because a player occupies its target; the next pump retries it before
	 * polling the queue.
	 */
	private Request held;
	private Thread worker;
	private volatile boolean closed;
	private long maxPumpNanos;
	private long maxRequestNanos;
	private long count;

	NativeWorldQueue(MinecraftServer server, NativeWorldEditor target) {
		this.server = server;
		this.target = target;
	}

	void bind(Thread worker) {
		this.worker = worker;
	}

	private Object invokeNative(Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException failure) {
			// Unwraps reflection so callers get the editor's own exception.
			throw failure.getCause();
		}
	}

	// Worker-thread calls are handed to the server thread and block until pump() has run them.
	Object invoke(Method method, Object[] args) throws Throwable {
		if (closed) throw new Cancelled();
		// The server thread calls the editor directly, since waiting on pump from that thread
		// would never return.
		if (server.isSameThread()) return invokeNative(method, args);
		if (Thread.currentThread() != worker) throw new IllegalStateException("Unrelated thread used the Fnar editor");
		if (PURE.contains(method.getName())) return invokeNative(method, args);
		CompletableFuture<Object> result = new CompletableFuture<>();
		try {
			requests.put(new Request(method, args, result));
			return result.get();
		} catch (ExecutionException failure) {
			throw failure.getCause();
		} catch (InterruptedException stop) {
			Thread.currentThread().interrupt();
			throw new Cancelled();
		}
	}

	void pump() {
		if (!server.isSameThread()) throw new IllegalStateException("Fnar world queue requires the server thread");
		// A zero budget means no queued work runs this tick.
		long allowance = NativeGenerationWorkBudget.nanos(server);
		if (allowance == 0L) return;
		long started = System.nanoTime();
		long deadline = started + allowance;
		try {
			while (!closed) {
				long remaining = deadline - System.nanoTime();
				if (remaining <= 0L) break;
				// poll may block the server thread until the deadline while the worker prepares
				// its next call.
				Request request = held != null ? held : requests.poll(remaining, TimeUnit.NANOSECONDS);
				held = null;
				if (request == null) break;
				// Stopping here keeps later calls behind the held one, so the call order is
				// preserved.
				if (target.playerObstructs(request.method, request.args)) {
					held = request;
					break;
				}
				long work = System.nanoTime();
				try {
					request.result.complete(invokeNative(request.method, request.args));
				} catch (Throwable failure) {
					request.result.completeExceptionally(failure);
				}
				++count;
				maxRequestNanos = Math.max(maxRequestNanos, System.nanoTime() - work);
			}
		} catch (InterruptedException stop) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Fnar queue pump interrupted", stop);
		}
		maxPumpNanos = Math.max(maxPumpNanos, System.nanoTime() - started);
	}

	void cancel() {
		// Closing first makes new invoke calls throw; the interrupt wakes a worker blocked in put
		// or get.
		closed = true;
		if (held != null) {
			held.result.completeExceptionally(new Cancelled());
			held = null;
		}
		if (worker != null) worker.interrupt();
		Request request;
		while ((request = requests.poll()) != null)
			request.result.completeExceptionally(new Cancelled());
	}

	double maxPumpMillis() {
		return maxPumpNanos / 1_000_000.0;
	}

	double maxRequestMillis() {
		return maxRequestNanos / 1_000_000.0;
	}

	long count() {
		return count;
	}
}
