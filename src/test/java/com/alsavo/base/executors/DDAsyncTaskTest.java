/*
 * Robolectric tests of DDAsyncTask. Work runs off the main thread and its result is delivered on
 * it. A task submitted for an activity gives no result once that activity is destroyed, while
 * DDLifecycleProvider reports the lifecycle calls to a registered listener.
 */
package com.alsavo.base.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;

import com.alsavo.base.lifecycle.DDLifecycleListener;
import com.alsavo.base.lifecycle.DDLifecycleProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DDAsyncTaskTest {

	@Test
	public void resultsComeBackOnTheMainThread() throws Exception {
		final AtomicReference<String> result = new AtomicReference<String>();
		DDAsyncTask.with().submit(new TaskAdapter<String>() {
			@Override
			public String doInBackground(Object[] params) {
				// Yields "x@true" when the background step runs off the main thread.
				return params[0] + "@" + (Thread.currentThread() != mainThread());
			}

			@Override
			public void onPostExecute(String s) {
				// Appends true when onPostExecute runs on the main thread, giving x@truetrue.
				result.set(s + (Thread.currentThread() == mainThread()));
			}
		}, "x");
		// Up to 300 passes of 10 ms, about 3 seconds, idling the main looper so a posted
		// onPostExecute can run.
		for (int i = 0; i < 300 && result.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("x@truetrue", result.get());
	}

	private static Thread mainThread() {
		return android.os.Looper.getMainLooper().getThread();
	}

	@Test
	public void destroyingTheActivityDropsItsTasksAndTellsItsListeners() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		final CountDownLatch started = new CountDownLatch(1);
		final AtomicReference<String> result = new AtomicReference<String>();
		DDAsyncTask.with(controller.get()).submit(new TaskAdapter<String>() {
			@Override
			public String doInBackground(Object[] params) {
				started.countDown();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return "interrupted";
				}
				return "done";
			}

			@Override
			public void onPostExecute(String s) {
				result.set(s);
			}
		});
		final List<String> calls = new ArrayList<String>();
		// A proxy records the names of the interface's own methods. Calls declared by Object, such
		// as toString or hashCode, also pass through invoke and are filtered out.
		DDLifecycleListener listener = (DDLifecycleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DDLifecycleListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getDeclaringClass() == DDLifecycleListener.class) {
							calls.add(method.getName());
						}
						return null;
					}
				});
		DDLifecycleProvider.registerLifeListener(listener, controller.get());
		ShadowLooper.idleMainLooper();
		// Waits until doInBackground is running, so the destroy below hits a task that is still in
		// progress.
		started.await(2, TimeUnit.SECONDS);
		controller.pause().stop().destroy();
		// 400 ms outlasts the task's 300 ms sleep, and the idle afterwards runs any posted result,
		// so a null result shows the result was dropped.
		Thread.sleep(400);
		ShadowLooper.idleMainLooper();
		assertNull(result.get());
		// The list is taken from the first onPause onward, so calls recorded before the teardown
		// are ignored.
		assertEquals("[onPause, onStop, onDestroyView, onDestroy]", calls.subList(calls.indexOf("onPause"), calls.size()).toString());
	}
}
