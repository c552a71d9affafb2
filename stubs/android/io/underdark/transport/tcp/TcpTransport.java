// Stand-in for the Underdark library's Wi-Fi transport (library not served): the same link
// behaviour, carried over loopback TCP between the app copies running on this machine.
package io.underdark.transport.tcp;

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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Nodes of one app id find each other through a registry directory: a started node listens on
 * 127.0.0.1 and writes its port to the file {@code <dir>/<nodeId>}; every second it reads the
 * directory and the node with the larger id connects to each smaller one it is not linked to.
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
	private final TransportListener listener;
	private final Handler queue;
	private final Map<Long, TcpLink> links = new ConcurrentHashMap<>();
	private volatile ServerSocket server;
	private volatile Thread scanner;
	private File entry;

	public TcpTransport(int appId, long nodeId, TransportListener listener, Handler queue) {
		this.appId = appId;
		this.nodeId = nodeId;
		this.listener = listener;
		this.queue = queue;
	}

	public long getNodeId() {
		return nodeId;
	}

	/** The port this node listens on, or -1 while stopped. */
	public int getPort() {
		ServerSocket s = server;
		return s == null ? -1 : s.getLocalPort();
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
			Files.write(entry.toPath(), Integer.toString(s.getLocalPort()).getBytes(StandardCharsets.UTF_8));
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

	/** Connects to every registered node with a smaller id that has no link yet. */
	void scan() {
		File[] files = registry().listFiles();
		if (files == null) return;
		for (File f : files) {
			long other;
			try {
				other = Long.parseLong(f.getName());
			} catch (NumberFormatException e) {
				continue;
			}
			if (other >= nodeId || links.containsKey(other)) continue;
			try {
				int port = Integer.parseInt(new String(Files.readAllBytes(f.toPath()),
						StandardCharsets.UTF_8).trim());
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
