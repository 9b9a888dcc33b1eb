/*
 * Runs stubs/ScoreServer.java in a separate JVM on a free loopback port and points the MIDlet's
 * Score-URL at it. Checks three things: a result posted in advance appears in the list the menu
 * fetches, a result sent after naming comes back in the reply, and a stopped server shows the
 * error line while Back still reaches the menu.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorldScoreTest {

	private Process server;
	private String url;
	private ValentinesHeart_N60 midlet;

	// the world score stand-in from stubs/, on a free loopback port
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed so the child can bind
		// it, and the wait below retries until connections succeed.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		url = "http://localhost:" + port + "/";
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
				.redirectOutput(new File("target/score-server.log")).redirectErrorStream(true).start();
		Phone.waitFor(() -> {
			try {
				new Socket("localhost", port).close();
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@After
	public void stop() {
		Phone.stop(midlet);
		server.destroy();
	}

	@Test
	public void dunyoAchkosiShowsTheWorldListFromTheServer() throws Exception {
		// One result is posted straight over HTTP, so the list the MIDlet fetches is that single
		// line.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write("Zarina 95".getBytes("UTF-8"));
		out.close();
		assertEquals(200, connection.getResponseCode());
		midlet = Phone.menu(url);
		// Four 56 presses select item 4, which opens screen 24; 35 returns to the menu, and 42 on
		// screen 24 opens screen 12 with scoreListForm in mode 1.
		Phone.press(56, 56, 56, 56, 53);
		Phone.waitForScreen(24);
		Phone.press(35);
		Phone.waitForScreen(2);
		Phone.press(53);
		Phone.waitForScreen(24);
		Phone.press(42);
		Phone.waitForScreen(12);
		assertEquals(1, midlet.scoreListForm.mode);
		Phone.waitFor(() -> Phone.current() == midlet.scoreListForm && "Zarina 95".equals(Phone.text(midlet.scoreListForm)));
	}

	@Test
	public void resultSentAfterTheNameComesBackInTheWorldList() throws Exception {
		midlet = Phone.menu(url);
		Phone.gameOver(midlet, 80);
		// Key 42 at question 13 leads through the name form to screen 11, where scoreSendForm
		// shows the server's reply.
		Phone.press(42);
		Phone.enterName(midlet, "Ali");
		Phone.waitForScreen(11);
		Phone.waitFor(() -> Phone.current() == midlet.scoreSendForm && "Ali 80".equals(Phone.text(midlet.scoreSendForm)));
	}

	@Test
	public void unreachableServerShowsTheErrorLineAndBackStillWorks() throws Exception {
		server.destroy();
		// Waiting for the process to end makes sure nothing answers on the port before the MIDlet
		// connects.
		server.waitFor();
		midlet = Phone.menu(url);
		Phone.press(56, 56, 56, 56, 53);
		Phone.waitForScreen(24);
		Phone.press(42);
		Phone.waitFor(() -> "Server bilan aloqa yo'q".equals(Phone.text(midlet.scoreListForm)));
		// Back clears requested and returns to the menu on gameCanvas.
		Phone.command(new Command("Orqa", Command.BACK, 1));
		Phone.waitFor(() -> ValentinesHeart_N60.screen == 2 && Phone.current() == midlet.gameCanvas);
	}
}
