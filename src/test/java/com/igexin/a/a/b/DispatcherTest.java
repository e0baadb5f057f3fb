/*
 * Registers a factory lambda on the dispatcher and counts its requests list after each call: one
 * entry after the first call, unchanged after a repeat, two after a call with true as its last
 * argument, and none after d(). With no factory, or a factory whose request is finished, the
 * answer is null.
 */
package com.igexin.a.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DispatcherTest {

	/**
	 * Request keeps the host and port the factory received, so the test can check what the call
	 * passed on.
	 */
	static class Request extends f {
		final String host;
		final int port;

		Request(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		public int a_() {
			return 7;
		}
	}

	private final d dispatcher = new d();
	private Request made;

	/**
	 * Each request the factory makes is kept in made, so assertSame can check that the returned
	 * request is that same one.
	 */
	private void factory(boolean finished) {
		dispatcher.a((host, port, listener) -> {
			made = new Request(host, port);
			made.finished = finished;
			return made;
		});
	}

	@Test
	public void aRequestIsBuiltThroughTheFactoryAndSubmitted() {
		factory(false);
		f request = dispatcher.a("push.example", 5224, null, "body", false);

		assertSame(made, request);
		assertEquals("push.example", made.host);
		assertEquals(5224, made.port);
		assertEquals(1, dispatcher.requests.size());

		// without multi, a second request of a kind already waiting is refused
		dispatcher.a("push.example", 5224, null);
		assertEquals(1, dispatcher.requests.size());
		// The call with true as its last argument adds a second entry for the same host and port.
		dispatcher.a("push.example", 5224, null, null, true);
		assertEquals(2, dispatcher.requests.size());

		dispatcher.d();
		assertEquals(0, dispatcher.requests.size());
	}

	@Test
	public void withoutAFactoryOrForAFinishedRequestTheAnswerIsNull() {
		assertNull(dispatcher.a("push.example", 5224, null));
		factory(true);
		assertNull(dispatcher.a("push.example", 5224, null));
		// Neither null answer left an entry in requests.
		assertEquals(0, dispatcher.requests.size());
	}
}
