// Stand-in for the servers the app talks to, started together on one in-memory Store seeded from
// stubs/data/seed.txt: the dispatch server (TSP over TCP and UDP, standin.Dispatch) and the web APIs
// (standin.WebApi). Run from the project root: java standin.StandIn [httpPort [tcpPort [udpPort]]]
// (defaults 8080 12030 12035; 0 picks a free port; the ports in use are printed).
package standin;

import java.io.IOException;

public class StandIn {

	public final Store store;
	public final Dispatch dispatch;
	public final WebApi web;

	private StandIn(Store store, Dispatch dispatch, WebApi web) {
		this.store = store;
		this.dispatch = dispatch;
		this.web = web;
	}

	/** Starts both servers on these ports (0 picks free ones), with the seed Store.load() reads. */
	public static StandIn start(int httpPort, int tcpPort, int udpPort) throws IOException {
		Store store = Store.load();
		Dispatch dispatch = new Dispatch(store, tcpPort, udpPort);
		WebApi web = new WebApi(store, httpPort);
		dispatch.start();
		web.start();
		return new StandIn(store, dispatch, web);
	}

	public int httpPort() {
		return web.port();
	}

	public int tcpPort() {
		return dispatch.tcpPort();
	}

	public int udpPort() {
		return dispatch.udpPort();
	}

	public void stop() {
		web.stop();
		dispatch.stop();
	}

	public static void main(String[] args) throws Exception {
		int[] port = { 8080, 12030, 12035 };
		for (int i = 0; i < args.length && i < 3; i++)
			port[i] = Integer.parseInt(args[i]);
		StandIn s = start(port[0], port[1], port[2]);
		System.out.println("stand-in: http " + s.httpPort() + ", tcp " + s.tcpPort() + ", udp " + s.udpPort());
		Thread.currentThread().join();
	}
}
