// Stand-in (not the real sites) for the two plain web pages of the app's "Plus" tab: the publisher
// page www.publisher.example/v4/proxy/mobile/cgv.cfm?type_texte=16 and the practical page
// www.vehicles.example/Vente-voiture.htm, served from stubs/data/pages/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class PagesServer implements HttpHandler {

	private final String publisherPage = StandIns.readData("pages/cgv.html");
	private final String practicalPage = StandIns.readData("pages/vente-voiture.html");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String page = StandIns.host(exchange) + exchange.getRequestURI().getPath();
		if (page.equals("www.publisher.example/v4/proxy/mobile/cgv.cfm")
				&& "16".equals(StandIns.query(exchange).get("type_texte"))) {
			StandIns.sendHtml(exchange, 200, publisherPage);
		} else if (page.equals("www.vehicles.example/Vente-voiture.htm")) {
			StandIns.sendHtml(exchange, 200, practicalPage);
		} else {
			StandIns.notFound(exchange);
		}
	}
}
