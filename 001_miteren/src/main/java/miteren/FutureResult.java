/*
 * A one-shot Future that setResult or setFailure completes once; a second call to either throws
 * IllegalStateException. All state is guarded by the object's monitor. Completing sets done and
 * calls notifyAll, which wakes threads blocked in get. A stored failure is rethrown from get
 * wrapped in ExecutionException, and cancel always throws.
 */
package miteren;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureResult implements Future {
	private boolean done;
	private Object result;
	private Throwable failure;

	@Override
	public synchronized Object get() throws InterruptedException, ExecutionException {
		// Loops on wait, so a wake-up before completion checks done again.
		while (!this.done) {
			this.wait();
		}

		if (this.failure != null) {
			throw new ExecutionException(this.failure);
		} else {
			return this.result;
		}
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	public final synchronized void setFailure(Throwable cause) {
		if (this.done) {
			throw new IllegalStateException();
		} else {
			this.failure = cause;
			this.done = true;
			this.notifyAll();
		}
	}

	@Override
	public synchronized boolean isDone() {
		return this.done;
	}

	@Override
	public boolean cancel(boolean mayInterrupt) {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (!this.done) {
			// The deadline is computed once, so repeated wake-ups do not lengthen the total wait.
			long endTime = System.nanoTime() + unit.toNanos(timeout);
			// The loop ends when AsmUtil.waitTimedOut reports the deadline reached or when done
			// becomes true.
			while (!AsmUtil.waitTimedOut(this, endTime) && !this.done) {
			}

			// done is checked again because the loop can end on the deadline alone.
			if (!this.done) {
				throw new TimeoutException();
			}
		}

		if (this.failure != null) {
			throw new ExecutionException(this.failure);
		} else {
			return this.result;
		}
	}

	public final synchronized void setResult(Object value) {
		if (this.done) {
			throw new IllegalStateException();
		} else {
			this.result = value;
			this.done = true;
			this.notifyAll();
		}
	}
}
