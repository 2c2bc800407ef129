// Stand-in for the game maker's web site http://www.devhouse.example (the URLs name no port,
// so port 80). It serves, from a folder, the two text files that AndroidLauncher4's
// updateThread and newsThread read: gunner-fsd-lite.txt and latest-news.txt.
// The name is pointed at this machine by a setting: -Djdk.net.hosts.file=src/test/resources/hosts
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
	static final String PATH = "/android/update/googleplay/";

	/** Serves the files of folder under PATH on 127.0.0.1:80; stop it with stop(0). */
	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext(PATH, exchange -> {
			String name = exchange.getRequestURI().getPath().substring(PATH.length());
			File file = new File(folder, name);
			if (name.contains("/") || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/** java server.UpdateServer FOLDER */
	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
	}
}
