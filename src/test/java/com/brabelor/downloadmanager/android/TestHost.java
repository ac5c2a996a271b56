package com.brabelor.downloadmanager.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import contenthost.ContentServer;
import unnamed.IabHelper;

/**
 * What the tests share: a content host on 127.0.0.1 over a temporary folder, a fresh download
 * manager and billing stand-in for each test, and a wait that lets the main looper run.
 */
public class TestHost {
	public final File folder;
	public final ContentServer server;

	// Port 0 takes any free port; the start's data file names port 8080.
	public TestHost(int port, long msPer4KB) throws Exception {
		this(Files.createTempDirectory("content").toFile(), port, msPer4KB);
	}

	public TestHost(File folder, int port, long msPer4KB) throws Exception {
		DownloadManager.instance = null;
		IabHelper.answerSetupWith(IabHelper.RESULT_OK);
		IabHelper.answerPurchaseWith(IabHelper.RESULT_USER_CANCELED);
		this.folder = folder;
		server = new ContentServer(folder, port, msPer4KB);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getPort() + "/" + path;
	}

	// Serves random bytes under path and returns them.
	public byte[] serve(String path, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		serve(path, data);
		return data;
	}

	public void serve(String path, byte[] data) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	// A host that ignores Range and answers 200 with the whole body, with or without its length.
	public static HttpServer plainHost(byte[] body, boolean withLength) throws Exception {
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		plain.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, withLength ? body.length : 0);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		plain.start();
		return plain;
	}

	// Runs the main looper, 100 ms of its clock at a time, until the condition holds.
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
		}
		fail("timed out waiting for " + what);
	}
}
