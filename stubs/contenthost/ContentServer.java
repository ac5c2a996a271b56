/*
 * Stand-in for the content host that serves the videos, thumbnails and wallpapers: it serves one
 * folder over HTTP on 127.0.0.1, honours "Range: bytes=N-" (206 with Content-Range) and can send
 * slowly, like a distant host, so that a download can be watched, paused and resumed.
 *
 * java -cp target/classes contenthost.ContentServer FOLDER [PORT] [MS_PER_4KB]
 */
package contenthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
	static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	final File folder;
	final long msPer4KB;
	final HttpServer server;
	// Each request as "GET /path [Range]", in the order they came.
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public ContentServer(File folder, int port, long msPer4KB) throws IOException {
		this.folder = folder.getCanonicalFile();
		this.msPer4KB = msPer4KB;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestMethod() + " " + path + (range != null ? " " + range : ""));
		System.out.println(requests.get(requests.size() - 1));
		File file = new File(folder, path).getCanonicalFile();
		if (!file.toPath().startsWith(folder.toPath()) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		long length = file.length(), start = 0, end = length - 1;
		Matcher matcher = range != null ? RANGE.matcher(range) : null;
		if (matcher != null && matcher.matches()) {
			start = Long.parseLong(matcher.group(1));
			if (!matcher.group(2).isEmpty())
				end = Math.min(end, Long.parseLong(matcher.group(2)));
			if (start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(path));
		exchange.sendResponseHeaders(matcher != null && matcher.matches() ? 206 : 200, end - start + 1);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(start);
			byte[] buffer = new byte[4096];
			for (long left = end - start + 1; left > 0;) {
				int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				out.write(buffer, 0, count);
				out.flush();
				left -= count;
				if (msPer4KB > 0)
					Thread.sleep(msPer4KB);
			}
		} catch (InterruptedException | IOException e) {
			// the client stopped reading, as a paused download does
		}
		exchange.close();
	}

	static String contentType(String path) {
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".mp4"))
			return "video/mp4";
		if (path.endsWith(".zip"))
			return "application/zip";
		if (path.endsWith(".html"))
			return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080,
				args.length > 2 ? Long.parseLong(args[2]) : 0);
		System.out.println("Serving " + server.folder + " on http://127.0.0.1:" + server.getPort() + "/");
	}
}
