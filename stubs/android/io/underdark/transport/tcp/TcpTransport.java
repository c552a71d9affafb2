// Stand-in for the Underdark library's Wi-Fi transport (library not served): the same link
// behaviour, carried over loopback TCP between the app copies running on this machine.
package io.underdark.transport.tcp;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import io.underdark.transport.Link;
import io.underdark.transport.Transport;
import io.underdark.transport.TransportListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Nodes of one app id find each other through a registry directory: a started node listens on
 * 127.0.0.1 and writes its port and the Wi-Fi network it is on to the file {@code <dir>/<nodeId>}
 * ({@code <port> <ssid>}, only the port while on none); every second it updates its network there,
 * and the node with the larger id connects to each smaller one on the same network that it is not
 * linked to. As over a real network, a link drops when the two nodes are no longer on one network.
 * The directory is the system property {@code underdark.registry}, else
 * {@code <java.io.tmpdir>/underdark-<appId>}; the port is {@code underdark.port} (0: any free one).
 * <p>
 * On a connection, each side first sends its node id (8 bytes); after that, each frame is a
 * 4-byte big-endian length and the frame bytes. A length of 0 is a heartbeat.
 */
public class TcpTransport implements Transport {
	private static final String TAG = "Underdark";
	private static final int MAX_FRAME = 16 * 1024 * 1024;

	private final int appId;
	private final long nodeId;
	private final Context context;
	private final TransportListener listener;
	private final Handler queue;
	private final Map<Long, TcpLink> links = new ConcurrentHashMap<>();
	private volatile ServerSocket server;
	private volatile Thread scanner;
	private File entry;
	private String network;

	public TcpTransport(int appId, long nodeId, Context context, TransportListener listener, Handler queue) {
		this.appId = appId;
		this.nodeId = nodeId;
		this.context = context;
		this.listener = listener;
		this.queue = queue;
	}

	public File registry() {
		String dir = System.getProperty("underdark.registry");
		if (dir == null || dir.isEmpty()) {
			dir = new File(System.getProperty("java.io.tmpdir"), "underdark-" + appId).getPath();
		}
		return new File(dir);
	}

	@Override
	public synchronized void start() {
		if (server != null) return;
		try {
			ServerSocket s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					Integer.getInteger("underdark.port", 0)));
			server = s;
			File dir = registry();
			dir.mkdirs();
			entry = new File(dir, Long.toString(nodeId));
			register(network());
			entry.deleteOnExit();
		} catch (IOException e) {
			Log.e(TAG, "cannot listen", e);
			server = null;
			return;
		}
		final ServerSocket s = server;
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!s.isClosed()) {
					try {
						Socket socket = s.accept();
						open(socket, 0);
					} catch (IOException e) {
						// closed by stop(), or a peer that went away during its hello
					}
				}
			}
		}, "underdark-accept-" + nodeId);
		acceptor.setDaemon(true);
		acceptor.start();
		scanner = new Thread(new Runnable() {
			@Override
			public void run() {
				while (server == s) {
					scan();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "underdark-scan-" + nodeId);
		scanner.setDaemon(true);
		scanner.start();
	}

	/**
	 * The Wi-Fi network this phone is on: the one it joined, else the one its hotspot holds; null
	 * while on none.
	 */
	private String network() {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo joined = wifi.getConnectionInfo();
		if (joined != null && joined.getNetworkId() != -1) return joined.getSSID().replace("\"", "");
		WifiConfiguration hotspot = wifi.getWifiApConfiguration();
		return wifi.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED && hotspot != null ? hotspot.SSID : null;
	}

	private synchronized void register(String network) throws IOException {
		if (server == null) return;
		Files.write(entry.toPath(), (server.getLocalPort() + (network == null ? "" : " " + network))
				.getBytes(StandardCharsets.UTF_8));
		this.network = network;
	}

	/**
	 * Registers the network this node is now on, drops its links to nodes on another one, and
	 * connects to every node with a smaller id on the same network that has no link yet.
	 */
	void scan() {
		String now = network();
		if (!Objects.equals(now, network)) {
			try {
				register(now);
			} catch (IOException e) {
				Log.e(TAG, "cannot register", e);
			}
		}
		File[] files = registry().listFiles();
		if (files == null) return;
		for (File f : files) {
			long other;
			String[] registered;
			try {
				other = Long.parseLong(f.getName());
				registered = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split(" ", 2);
			} catch (NumberFormatException | IOException e) {
				continue;
			}
			TcpLink link = links.get(other);
			if (now == null || registered.length < 2 || !now.equals(registered[1])) {
				if (link != null) link.close();
				continue;
			}
			if (other >= nodeId || link != null) continue;
			try {
				int port = Integer.parseInt(registered[0].trim());
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
				open(socket, other);
			} catch (IOException | NumberFormatException e) {
				// not listening (any more): it is found again when it is
			}
		}
	}

	private void open(Socket socket, long expected) throws IOException {
		socket.setTcpNoDelay(true);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		out.writeLong(nodeId);
		out.flush();
		long other = in.readLong();
		if ((expected != 0 && other != expected) || other == nodeId || links.containsKey(other)) {
			socket.close();
			return;
		}
		final TcpLink link = new TcpLink(other, socket, out);
		links.put(other, link);
		post(new Runnable() {
			@Override
			public void run() {
				listener.transportLinkConnected(TcpTransport.this, link);
			}
		});
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(link, in);
			}
		}, "underdark-link-" + other);
		reader.setDaemon(true);
		reader.start();
	}

	private void read(final TcpLink link, DataInputStream in) {
		try {
			while (true) {
				int length = in.readInt();
				if (length < 0 || length > MAX_FRAME) break;
				if (length == 0) continue;
				final byte[] frame = new byte[length];
				in.readFully(frame);
				post(new Runnable() {
					@Override
					public void run() {
						listener.transportLinkDidReceiveFrame(TcpTransport.this, link, frame);
					}
				});
			}
		} catch (IOException e) {
			// the other side closed the link
		}
		link.close();
		if (links.remove(link.nodeId, link)) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.transportLinkDisconnected(TcpTransport.this, link);
				}
			});
		}
	}

	private void post(Runnable r) {
		if (queue != null) queue.post(r);
		else r.run();
	}

	@Override
	public synchronized void stop() {
		ServerSocket s = server;
		server = null;
		if (entry != null) entry.delete();
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		for (TcpLink link : links.values()) link.close();
	}

	@Override
	public void restart() {
		stop();
		start();
	}

	private static final class TcpLink implements Link {
		final long nodeId;
		private final Socket socket;
		private final DataOutputStream out;

		TcpLink(long nodeId, Socket socket, DataOutputStream out) {
			this.nodeId = nodeId;
			this.socket = socket;
			this.out = out;
		}

		@Override
		public long getNodeId() {
			return nodeId;
		}

		@Override
		public boolean isConnected() {
			return !socket.isClosed();
		}

		@Override
		public void sendFrame(byte[] frameData) {
			synchronized (out) {
				try {
					out.writeInt(frameData.length);
					out.write(frameData);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		@Override
		public String toString() {
			return "Link(" + nodeId + ", " + socket.getRemoteSocketAddress() + ")";
		}
	}
}
