/*
 * Does client and server networking in one class. The two request methods POST a text body to a
 * path under YoCommon's base URL and return the joined response body, or null. startListening
 * binds a ServerSocket and blocks its caller in an accept loop, giving each client its own
 * ReceiveConnection thread that registers the socket in the shared sockets map; stopListening and
 * exit end the loop through the listening flag.
 */
package com.miradex.yoapp.operators;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.interfaces.ContactManager;
import com.miradex.yoapp.interfaces.ISocketOperator;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class SocketOperator implements ISocketOperator{
    private int listeningPort=0;
    /**
     * Null, so both request methods return null when no body text was read.
     */
    private static final String HTTP_REQUEST_FAILED = null;
    private ServerSocket serverSocket;
    /**
     * Open client sockets keyed by remote address; a second connection from the same address
     * replaces the first entry in the map.
     */
    private HashMap<InetAddress, Socket> sockets;
    /**
     * Checked only between accepts, so clearing it ends the loop after the next connection arrives
     * or accept fails.
     */
    private boolean listening;

    public SocketOperator() {
        this.sockets = new HashMap<>();
        this.serverSocket = null;
    }

    public SocketOperator(ContactManager contactManager) {
        this.sockets = new HashMap<>();
        this.serverSocket = null;
    }

    @Override
    public String sendHttpRequest(Context context, String request, String address) {
        String inputLine = new String();
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try {
            URL url = new URL(YoCommon.getBaseUrl(context) + address);
            // Each pass drops the previous connection, opens a new one and writes the request
            // again; the loop stops at the first response code isValidResponseCode rejects, else
            // sends SERVER_REQUEST_TIMES times and reads the last connection.
            for (int i = 0; i < YoCommon.SERVER_REQUEST_TIMES; i++) {
                if (connection != null) {
                    connection.disconnect();
                }
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                // 300000 ms, so connecting may block for up to five minutes per attempt.
                connection.setConnectTimeout(300000);
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.println(request);
                out.close();
                if (!YoCommonUtility.isValidResponseCode(connection.getResponseCode())) {
                    break;
                }
            }
            if(connection!=null)
                in= new BufferedReader(new InputStreamReader(connection.getInputStream()));

            // Lines are joined without separators, so a body of "ok" and "done" on two lines
            // becomes "okdone".
            while (in != null){
                String str = in.readLine();
                if(str != null)
                inputLine = inputLine.concat(str);
                else
                    break;
            }
            in.close();
            Log.e("TTKK",": Passed");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("TTKK",""+e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TTKK",""+e);
        }catch (Exception e){e.printStackTrace();}
        return inputLine.length() != 0 ? inputLine : HTTP_REQUEST_FAILED;
    }


    /**
     * Single attempt against the fixed new_id_push path with a 30 s connect timeout; the body is
     * read and returned as in sendHttpRequest, null when empty or on an I/O error.
     */
    public String sendHttpRequestToServer(Context context, String request) {
        Log.e("Visited"," sendHttpRequestToServer");
        String inputLine = new String();
        HttpURLConnection connection;
        BufferedReader in;
        try {
            URL url = new URL(YoCommon.getBaseUrl(context)+"new_id_push");


            connection = (HttpURLConnection) url.openConnection();
            Log.e("Visited"," openConnection");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);

            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.println(request);
            Log.e("Visited"," println");
            out.close();

            in= new BufferedReader(new InputStreamReader(connection.getInputStream()));

            while (true){
                String str = in.readLine();
                if(str != null)
                    inputLine = inputLine.concat(str);
                else
                    break;
            }
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputLine.length() != 0 ? inputLine : HTTP_REQUEST_FAILED;
    }

    // Returns 0 if the port can't be bound, 2 if accepting fails, 1 after a clean stop, 3 if closing fails.
    @Override
    public int startListening(int listeningPort) {
        // The flag is set before binding so the loop below runs; the calling thread stays inside
        // this method until listening stops or accept fails.
        this.listening = true;
        try{
            serverSocket=new ServerSocket(listeningPort);
            this.listeningPort = listeningPort;
        }catch(IOException e){
            this.listeningPort = 0;
            return 0;
        }
        while(this.listening){
            try{
                new ReceiveConnection(serverSocket.accept()).start();
            }catch(IOException e){
                return 2;
            }
        }
        try{
            serverSocket.close();
            return 1;
        }catch(IOException e){
            Log.e("Exception server socket", "Exception when closing server socket");
            return 3;
        }
    }

    @Override
    public void stopListening() {
        // Only clears the flag; a thread blocked in accept stays there until a connection arrives.
        this.listening = false;
    }

    @Override
    public void exit() {
        // Shuts down both directions of each registered socket before closing it; an IOException
        // on one is ignored so the rest still get closed, then the map is emptied.
        Iterator<Socket> socketIterator = this.sockets.values().iterator();

        while(socketIterator.hasNext()) {
            Socket socket = socketIterator.next();

            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                ;
            }
        }

        this.sockets.clear();
        this.stopListening();
    }

    @Override
    public int getListeningPort() {
        return this.listeningPort;
    }

    /**
     * Reads one client's lines until end of stream; the only line acted on is exit, and every
     * other line is read and dropped.
     */
    private class ReceiveConnection extends Thread {
        Socket clientSocket = null;

        public ReceiveConnection(Socket socket) {
            this.clientSocket = socket;
            SocketOperator.this.sockets.put(socket.getInetAddress(), socket);
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(this.clientSocket.getInputStream()));

                while(true) {
                    String str = in.readLine();
                    if(str == null) {
                        return;
                    }

                    // Closes this client and unregisters it by address; the next read that reaches
                    // the closed socket throws, which ends the thread through the catch.
                    if (str.equals("exit")) {
                        this.clientSocket.shutdownInput();
                        this.clientSocket.shutdownOutput();
                        this.clientSocket.close();
                        SocketOperator.this.sockets.remove(this.clientSocket.getInetAddress());
                    }
                }
            } catch (IOException e) {
                Log.e("ReceiveConnection.run: when receiving connection ", "");
            }
        }
    }

}
