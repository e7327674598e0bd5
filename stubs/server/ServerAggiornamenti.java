// Stand-in for the app's update host: serves the files of a folder by their path on port 80, POST as GET.
// Run: java stubs/server/ServerAggiornamenti.java <folder>
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ServerAggiornamenti {

	public static HttpServer avvia(Path cartella) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/", scambio -> {
			Path file = cartella.resolve(scambio.getRequestURI().getPath().substring(1));
			if (Files.isRegularFile(file)) {
				byte[] corpo = Files.readAllBytes(file);
				scambio.sendResponseHeaders(200, corpo.length);
				try (OutputStream out = scambio.getResponseBody()) {
					out.write(corpo);
				}
			} else {
				scambio.sendResponseHeaders(404, -1);
			}
			scambio.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		avvia(Path.of(args[0]));
	}
}
