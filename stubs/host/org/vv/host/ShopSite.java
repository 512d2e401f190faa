package org.vv.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the shop website, host side (not part of the app): a small HTTP server on this
 * machine. It serves, from a data folder with one folder per shop id, the poster page
 * News/ElectronicPoster.aspx?ShopID=id (GBK HTML in the shape HttpService parses: the shop's page
 * images in name order, and the title and period from the folder's poster.txt, whose first line
 * is the title and second "yyyy-MM-dd yyyy-MM-dd") and the images News/Poster/file; 404 for a shop
 * or file it doesn't have. The app reaches it through the JVM's proxy setting (useAsProxy).
 */
public class ShopSite {
	static final String INFO = "poster.txt";

	public static HttpServer start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/News/ElectronicPoster.aspx", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			File shop = new File(dataDir, query == null ? "" : query.replace("ShopID=", ""));
			if (query == null || !shop.isDirectory()) {
				send(exchange, 404, "no such shop".getBytes(StandardCharsets.UTF_8));
				return;
			}
			StringBuilder html = new StringBuilder("<html><body>");
			File info = new File(shop, INFO);
			if (info.exists()) {
				List<String> lines = Files.readAllLines(info.toPath(), StandardCharsets.UTF_8);
				html.append("<div class=\"posterImg\"><div class=\"title\">").append(lines.get(0)).append("</div></div>");
				html.append("<div class=\"info\"><strong>期间：").append(lines.get(1)).append("</strong></div>");
			}
			html.append("<select id=\"_ctl0_ContentPlaceHolder1_ddlimages\">");
			String[] pages = shop.list((dir, name) -> !name.equals(INFO));
			Arrays.sort(pages);
			for (String page : pages) {
				html.append("<option value=\"").append(page).append("\">").append(page).append("</option>");
			}
			send(exchange, 200, html.append("</select></body></html>").toString().getBytes("GBK"));
		});
		server.createContext("/News/Poster/", exchange -> {
			String name = new File(exchange.getRequestURI().getPath()).getName();
			File[] shops = dataDir.listFiles(File::isDirectory);
			for (File shop : shops == null ? new File[0] : shops) {
				File image = new File(shop, name);
				if (image.isFile()) {
					send(exchange, 200, Files.readAllBytes(image.toPath()));
					return;
				}
			}
			send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	/** Points the JVM's HTTP proxy setting at the stand-in, so the app's requests reach it. */
	public static void useAsProxy(HttpServer server) {
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
