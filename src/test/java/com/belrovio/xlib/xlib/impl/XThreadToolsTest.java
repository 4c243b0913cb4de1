/*
 * Exercises the library's threading helpers (XThreadTask, XThreadLooper, XTimer and
 * XThreadTaskQueue) under Robolectric. Each test starts a helper with a listener and uses latches,
 * or arrays written from the worker, to learn which thread ran which callback and in what order.
 * It then stops the helper and checks isWork. Callbacks posted to the main thread are only
 * observed after the test lets the main looper run, through Idle.until or by idling the shadow
 * looper. For that reason the completion checks always come after such a step.
 */
package com.belrovio.xlib.xlib.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.Idle;
import com.belrovio.xlib.xlib.intf.IXThreadLooperListener;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueueListener;
import com.belrovio.xlib.xlib.intf.IXTimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XThreadToolsTest {

	@Test
	public void threadTaskWorksOffTheMainThreadAndFinishesOnIt() throws Exception {
		XThreadTask task = new XThreadTask();
		// Index 0 records the thread that ran onRun and index 1 the thread that ran onComplete. An
		// array is used because the anonymous listener can only capture effectively final locals,
		// but it may still write into their elements.
		Thread[] threads = new Thread[2];
		CountDownLatch release = new CountDownLatch(1);
		IXThreadTaskListener listener = new IXThreadTaskListener() {
			@Override
			public void onRun() {
				threads[0] = Thread.currentThread();
				try {
					// Blocking onRun on the latch keeps the task busy, so the refused second start
					// and isWork can be checked while it is still working. The five-second bound
					// keeps a broken run from hanging the test.
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}

			@Override
			public void onComplete() {
				threads[1] = Thread.currentThread();
			}
		};
		assertTrue(task.start(listener));
		assertFalse("a second start is refused while working", task.start(listener));
		assertTrue(task.isWork());
		release.countDown();
		// onComplete is expected on the main thread, so the test waits until threads[1] is set,
		// which only happens once the main looper has delivered the finish.
		Idle.until(() -> null != threads[1]);
		// Reference comparison with the main looper's thread shows that onRun ran on a worker
		// thread and onComplete ran on the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
		assertFalse(task.isWork());
	}

	@Test
	public void stoppedThreadTaskSkipsItsFinishAndCanStartAgain() throws Exception {
		XThreadTask task = new XThreadTask();
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch ran = new CountDownLatch(1);
		// Slot 0 belongs to the first listener and slot 1 to the second, so a finish delivered to
		// the wrong listener shows up in the wrong slot.
		boolean[] completed = new boolean[2];
		assertTrue(task.start(new IXThreadTaskListener() {
			@Override
			public void onStart() {
				started.countDown();
				// 等到stop()清理完毕
				long end = System.currentTimeMillis() + 5000;
				// Spinning until isWork turns false holds the worker inside onStart while stop()
				// runs on the test thread, so the stop lands between onStart and onRun.
				while (task.isWork() && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}

			@Override
			public void onRun() {
				ran.countDown();
			}

			@Override
			public void onComplete() {
				completed[0] = true;
			}
		}));
		// Waiting for onStart to begin ensures the stop below cannot run before the worker has
		// started.
		started.await(5, TimeUnit.SECONDS);
		task.stop();
		assertFalse(task.isWork());
		// onRun still runs after the stop, so stopping does not cut off the worker's own calls.
		// Only the finish is dropped, as completed[0] shows below.
		assertTrue("a stop during onStart leaves the worker its listener", ran.await(5, TimeUnit.SECONDS));

		// 新任务在旧任务的完成消息到达主线程之前开始
		CountDownLatch release = new CountDownLatch(1);
		assertTrue(task.start(new IXThreadTaskListener() {
			@Override
			public void onRun() {
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}

			@Override
			public void onComplete() {
				completed[1] = true;
			}
		}));
		// The sleep gives the first worker time to post its finish, and idling the main looper
		// then delivers whatever is queued. The checks below therefore see that the stale finish
		// reached neither listener, while the second task is still working.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(completed[0]);
		assertFalse("the old finish is not the new task's", completed[1]);
		assertTrue(task.isWork());
		release.countDown();
		Idle.until(() -> completed[1]);
		// A null listener is refused even though the task is no longer working.
		assertFalse(task.start(null));
	}

	@Test
	public void threadLooperTakesMessagesRightAfterStartAndNoneBefore() throws Exception {
		XThreadLooper looper = new XThreadLooper();
		// Before start there is nothing to take the message, so sendMessage reports false. Calling
		// stop on a looper that was never started must pass without error.
		assertFalse(looper.sendMessage(Message.obtain()));
		looper.stop();
		List<Integer> handled = new ArrayList<Integer>();
		CountDownLatch stopped = new CountDownLatch(1);
		assertTrue(looper.start(new IXThreadLooperListener() {
			@Override
			public void onStart(boolean success) {
			}

			@Override
			public void onHeadMessage(Message msg) {
				handled.add(msg.what);
			}

			@Override
			public void onStop() {
				stopped.countDown();
			}
		}));
		Message msg = Message.obtain();
		msg.what = 1;
		// Sending right after start succeeds, so the test relies on start having the looper ready
		// to take messages by the time it returns.
		assertTrue(looper.sendMessage(msg));
		looper.stop();
		assertTrue(stopped.await(5, TimeUnit.SECONDS));
		// Exactly one message was handled, which means the one sent before start was never
		// delivered later.
		assertEquals(List.of(1), handled);
	}

	@Test
	public void timerRepeatsUntilStoppedAndOneShotClearsItself() throws Exception {
		XTimer timer = new XTimer();
		CountDownLatch ticks = new CountDownLatch(3);
		IXTimerListener listener = () -> ticks.countDown();
		assertTrue(timer.start(0, 20, listener));
		// A second start on a running timer is refused, like the other helpers.
		assertFalse(timer.start(0, 20, listener));
		// Three ticks from a single start show that the timer repeats.
		assertTrue(ticks.await(5, TimeUnit.SECONDS));
		timer.stop();
		assertFalse(timer.isWork());

		CountDownLatch once = new CountDownLatch(1);
		// The two-argument start fires once. The loop below then gives the timer time to clear its
		// working flag by itself, without any stop call.
		assertTrue(timer.start(10, () -> once.countDown()));
		assertTrue(once.await(5, TimeUnit.SECONDS));
		long end = System.currentTimeMillis() + 5000;
		while (timer.isWork() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertFalse(timer.isWork());
	}

	@Test
	public void taskQueueDeliversTagsInOrderWithHeadInsertFirst() throws Exception {
		XThreadTaskQueue queue = new XThreadTaskQueue();
		List<Object> tags = new ArrayList<Object>();
		// The cast gives the lambda its functional interface type.
		queue.addListener((IXThreadTaskQueueListener) tag -> tags.add(tag));
		// 第一个标记之后就移除自己的侦听器
		queue.addListener(new IXThreadTaskQueueListener() {
			@Override
			public void onThreadComplete(Object tag) {
				queue.removeListener(this);
			}
		});
		queue.addTask("a", false);
		queue.addTask("b", false);
		// Passing true puts the tag at the head, so it is delivered before a and b even though it
		// was added last.
		queue.addTask("head", true);
		assertTrue(queue.start());
		assertFalse(queue.start());
		Idle.until(() -> tags.size() == 3);
		assertEquals(List.of("head", "a", "b"), tags);
		queue.stop();
		assertFalse(queue.isWork());
	}
}
