// Stand-in for the game's world score server, which is not rebuilt. It keeps the results sent in memory:
// GET answers the list, POST with the body "name score" adds one first; plain text, one "name score" line each,
// best first. Not packed into the MIDlet's jar. Run it with the JDK: java stubs/ScoreServer.java [port]
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ScoreServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		List<String> results = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			byte[] answer;
			synchronized (results) {
				if (exchange.getRequestMethod().equals("POST")) {
					results.add(body);
					results.sort(Comparator.comparingInt(ScoreServer::score).reversed());
				}
				answer = String.join("\n", results).getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("World score stand-in at http://localhost:" + port + "/");
	}

	private static int score(String line) {
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}
}
