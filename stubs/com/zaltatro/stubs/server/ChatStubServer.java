package com.zaltatro.stubs.server;

// Stand-in for the live room's chat server (the real one is not part of this project): a local
// socket server on 127.0.0.1 that speaks the room's line protocol ({"cmd":N,"content":{...}} per
// line). A client joins a room with its enter-room line (cmd 5); a chat line (cmd 4) is passed on
// to every client in the sender's room, the sender too; every line got is recorded.

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatStubServer {

	private static final int CMD_CHAT = 4;
	private static final int CMD_ENTER_ROOM = 5;

	private class Client {
		final Socket socket;
		volatile long roomId = -1;

		Client(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String line) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final List<Client> clients = Collections.synchronizedList(new ArrayList<Client>());
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private ServerSocket server;

	/** Starts on 127.0.0.1 at a free port. */
	public synchronized ChatStubServer start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread("ChatStubServer") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Client client = new Client(server.accept());
						clients.add(client);
						new Thread("ChatStubServer-client") {
							@Override
							public void run() {
								serve(client);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			// already closed
		}
		synchronized (clients) {
			for (Client client : new ArrayList<Client>(clients)) {
				client.close();
			}
		}
	}

	public String getHost() {
		return server.getInetAddress().getHostAddress();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The lines got so far, oldest first. */
	public List<String> getReceived() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** The contents of the lines of this command got so far, oldest first. */
	public List<JSONObject> received(int cmd) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String line : getReceived()) {
			try {
				JSONObject json = new JSONObject(line);
				if (json.optInt("cmd", -1) == cmd) {
					list.add(json.optJSONObject("content"));
				}
			} catch (Exception e) {
				// not a protocol line
			}
		}
		return list;
	}

	/** Sends a line of this command and content to every client in the room. */
	public void sendToRoom(long roomId, int cmd, String content) {
		String line = "{\"cmd\":" + cmd + ",\"content\":" + content + "}";
		synchronized (clients) {
			for (Client client : new ArrayList<Client>(clients)) {
				if (client.roomId == roomId) {
					client.send(line);
				}
			}
		}
	}

	private void serve(Client client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				received.add(line);
				handle(client, line);
			}
		} catch (IOException e) {
			// the client went away
		}
		client.close();
	}

	private void handle(Client client, String line) {
		JSONObject json;
		try {
			json = new JSONObject(line);
		} catch (Exception e) {
			return;
		}
		JSONObject content = json.optJSONObject("content");
		int cmd = json.optInt("cmd", -1);
		if (cmd == CMD_ENTER_ROOM && content != null) {
			client.roomId = content.optLong("roomId", -1);
		} else if (cmd == CMD_CHAT && content != null && client.roomId >= 0) {
			sendToRoom(client.roomId, CMD_CHAT, content.toString());
		}
	}
}
