package com.igexin.a.a.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.igexin.a.a.d.a.g;

import java.security.MessageDigest;

import org.junit.Test;

public class DispatcherTest {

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

	private void factory(boolean finished) {
		dispatcher.a((host, port, listener) -> {
			made = new Request(host, port);
			made.finished = finished;
			return made;
		});
	}

	@Test
	public void aRequestIsBuiltThroughTheFactoryWithEachOptionAndSubmitted() {
		factory(false);
		com.igexin.a.a.d.a.d checker = new com.igexin.a.a.d.a.d() {
		};
		f request = dispatcher.a("push.example", 5224, null, "body", false, 3, 2000L, (byte) 4, "tag", checker);

		assertSame(made, request);
		assertEquals("push.example", made.host);
		assertEquals(5224, made.port);
		assertEquals("body", request.c);
		assertEquals(3, request.J);
		assertEquals(2000L, request.timeoutMillis);
		assertEquals(4, request.flags);
		assertEquals("tag", request.O);
		assertSame(checker, request.checker);
		assertEquals(1, dispatcher.h.size());

		g creator = new g() {
		};
		f forced = dispatcher.a("push.example", 5224, null, null, true, 2, creator);
		assertEquals(2, forced.forceType);
		assertSame(creator, forced.creator);
		assertEquals(2, dispatcher.h.size());

		// without multi, a second request of a kind already waiting is refused
		dispatcher.a("push.example", 5224, null);
		assertEquals(2, dispatcher.h.size());

		dispatcher.d();
		assertEquals(0, dispatcher.h.size());
	}

	@Test
	public void withoutAFactoryOrForAFinishedRequestTheAnswerIsNull() {
		assertNull(dispatcher.a("push.example", 5224, null));
		factory(true);
		assertNull(dispatcher.a("push.example", 5224, null));
		assertEquals(0, dispatcher.h.size());
	}

	@Test
	public void keysAndCounters() throws Exception {
		byte[] raw = "raw-key".getBytes("UTF-8");
		dispatcher.a(raw);
		assertSame(raw, dispatcher.a());
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(raw), dispatcher.b());

		d shared = d.c();
		shared.b = shared.c = shared.d = shared.e = 9;
		d.e();
		assertEquals(0, shared.b + shared.c + shared.d + shared.e);
	}

	@Test
	public void aTaskKeepsItsConnectorAndListener() {
		e task = new e();
		b connector = new b() {
		};
		com.igexin.a.a.d.a.a listener = new com.igexin.a.a.d.a.a() {
		};
		task.a(connector);
		task.a(listener);
		assertSame(connector, task.a);
		assertSame(listener, task.b());
		assertEquals(2049, task.a_());
	}
}
