/*
 * Stand-in for the PSN service and the psnapi.com.ar web API, which can't be had here.
 * It serves a folder of plain data files over HTTP (the JDK's com.sun.net.httpserver) and
 * makes up no answer in code:
 *   /psn/<id>/profile.json, games.json, trophies/<gameId>.json   what the stubs' PSN library reads
 *   /<path>/psn.asmx/<method>?sPSNID=<id>                         the file psn/<id>/<method>.xml
 *   any other path                                                the file at that path
 * A missing file gets 404. Images go out as application/octet-stream, which the app's
 * URL.getContent() turns into an InputStream. Point psn.service.url at http://127.0.0.1:<port>/psn/
 * and http.proxyHost/http.proxyPort at the stand-in so that the web API's fixed host reaches it.
 * Run: java standin.PsnServiceStandIn <data folder> <port>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;

public class PsnServiceStandIn implements HttpHandler {

	private final File data;

	private PsnServiceStandIn(File data) {
		this.data = data;
	}

	/** Starts serving data on 127.0.0.1:port (0 for any free port). */
	public static HttpServer start(File data, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new PsnServiceStandIn(data));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("PSN stand-in on port " + server.getAddress().getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		int method = path.indexOf(".asmx/");
		String query = uri.getRawQuery();
		if (method >= 0 && query != null && query.startsWith("sPSNID=")) {
			String id = URLDecoder.decode(query.substring(7), "UTF-8");
			path = "/psn/" + id + "/" + path.substring(method + 6) + ".xml";
		}
		File file = new File(data, path);
		byte[] body;
		if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			String type = path.endsWith(".xml") ? "text/xml; charset=utf-8"
					: path.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		} else {
			body = ("Not found: " + path).getBytes("UTF-8");
			exchange.sendResponseHeaders(404, body.length);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
